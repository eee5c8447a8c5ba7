/*
 * Order search screen with a title, one input field and a search button. Back closes the screen.
 * An empty query shows a toast, and a non-empty one causes no further action here; no request is
 * sent, so onResponse has nothing to handle.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.manager.R;

/**
 * 订单搜索页面
 * 
 */
public class CMYOrderSearchActivity extends CMYActivity {
    
    private ImageView backButton = null;
    private TextView titleText = null;

    private EditText searchInput = null;
    private Button searchButton = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_order_search);
        
        backButton = (ImageView) findViewById(R.id.top_action_back);
        titleText = (TextView) findViewById(R.id.top_action_title);
        titleText.setText(loadString(R.string.cmy_str_order_search));
        
        searchInput = (EditText) findViewById(R.id.orderinfo_input_content);
        searchButton = (Button) findViewById(R.id.order_search_btn);
        
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }
    
    /**
     * Left empty because this screen posts no request.
     */
    @Override
    public final void onResponse(JsonObject json) {
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_action_back:
                finish();
                break;
            case R.id.order_search_btn:
                // Only the empty case is handled: a prompt asks the user to enter something to
                // search for.
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    showToast("请输入你要搜索的信息");
                }
                
                break;
        }
        // The superclass click handling runs after this screen's own cases, including after
        // finish.
        super.onClick(v);
    }
    
}
