/*
 * Shows the user agreement. The title is set, then a bundled text asset is read whole into memory
 * and decoded with the charset that ResourceHelper gives for the agreement key. The decoded text
 * goes into a single text view. Events passed to handleEvent are ignored.
 */
package com.evravex.manager.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.R;
import com.evravex.manager.activity.helper.ResourceHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * User agreement page
 */
public class CMYAgreementActivity extends CMYActivity {

    private TextView agreementView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so initViews, called after it, finds its views.
        setContentView(R.layout.activity_agreement);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public final void handleEvent(JsonObjectWrapper event) {

    }

    public final void initViews() {
        initTitle(R.string.tv_agreement, this);
        agreementView = (TextView) findViewById(R.id.tv_agreement_link);

        try {
            InputStream is = getAssets().open("cmy_agreement.txt");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();

            String text = new String(buffer, ResourceHelper.getCharset(mContext, R.string.key_intent_agreement));
            agreementView.setText(text);
        } catch (IOException e) {
            // An unreadable asset is rethrown as an unchecked exception, so the screen fails to
            // open instead of showing blank text.
            throw new RuntimeException(e);
        }
    }
}
