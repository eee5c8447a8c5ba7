/*
 * Non-cancelable message dialog with one confirm button that can close itself after a countdown.
 * The constructor takes the text, as a string resource id or a String, and the wait time. onCreate
 * fills the text and wires the button; when the wait time is positive it also starts
 * CountdownTask, whose onPostExecute dismisses the dialog on the main thread. The confirm button
 * only notifies the ConfirmListener set through onSelectBtn.
 */
package com.evravex.manager.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravex.common.activity.clicklistener.ClickActionListener;
import com.evravex.manager.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 *对话框弹出结果类
 */
public class CMYAppDialog extends Dialog implements View.OnClickListener {

	private final Object mResContent;
	
	private ClickActionListener listener;
	private ConfirmListener confirmListener;
	
	private int SPLASH_DISPLAY_LENGHT = 5;

    public CMYAppDialog(Context context, Object resContent,int waittime) {
        super(context, R.style.MyDialog);
        mResContent = resContent;
        SPLASH_DISPLAY_LENGHT = waittime;
        // Touches outside and the back key do not close it, so it ends through dismiss, called
        // either by the countdown or by other code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_app_dialog);
        TextView tvContent = (TextView)findViewById(R.id.cmy_dialog_text);
        if (mResContent != null) {
			// An Integer is treated as a string resource id; any other value is cast to String and
			// must be one.
			if (mResContent instanceof Integer) {
				tvContent.setText((Integer) mResContent);
			} else {
				tvContent.setText((String) mResContent);
			}
        }
        Button btnConfirmBtn=(Button)findViewById(R.id.cmy_dialog_confirmbtn);
		btnConfirmBtn.setOnClickListener(this);
		// With a wait time of zero or less, no countdown runs and the dialog stays until it is
		// dismissed elsewhere.
		if(SPLASH_DISPLAY_LENGHT > 0) {
			// The argument is the sleep length in milliseconds for each step.
			new CountdownTask().execute(1000);
		}
    }
    
    //倒计时任务
  	private class CountdownTask extends AsyncTask<Integer,Integer,String> {
      @Override    
      protected String doInBackground(Integer... params) {
          return countdown(params);
      }
      
      protected String countdown(Integer... params){
      	// Example with a wait of 3: it publishes 3, 2 and 1 with a 1000 ms sleep after each, then
      	// publishes 0 and stops, so the dialog closes about 3 s after onCreate.
      	for (int i = 0; i <= SPLASH_DISPLAY_LENGHT; i++) {
      		publishProgress(SPLASH_DISPLAY_LENGHT-i);
			if(SPLASH_DISPLAY_LENGHT-i==0){
				break;
			}
			try {
				Thread.sleep(params[0]);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return "";
      }
      
        @Override    
        protected void onPostExecute(String result) {    
            dismissOnFinish(result);
        }    
        
        protected void dismissOnFinish(String result){
			// Any exception from dismiss is swallowed, so the task ends quietly.
			try {
				disDialog();
			} catch (Exception e) {
				
			}
        }
        
        @Override    
        protected void onProgressUpdate(Integer... values) {    
        	updateProgress(values);
        }    
  
        
       protected void updateProgress(Integer... values){
    	   super.onProgressUpdate(values);
       }
  }
  	
  	
  	@Override
  	@Instrumented
  	public void onClick(View v) {
  		/* instrumented by growingio */
  		VdsAgent.onClick(this, v);
  		
  		switch (v.getId()) {
  		case R.id.cmy_dialog_confirmbtn:
  			if(confirmListener!=null){
  				confirmListener.onConfirm();
  			}
  			break;
  		default:
  			break;
  		}
  	}   
      
  	/**
  	 * 销毁
  	 */
    private void disDialog(){
    	this.dismiss();
    }
    
    public static interface ConfirmListener{
    	public void onConfirm();
    }
    
    public void onSelectBtn(ConfirmListener listener){
    	this.confirmListener = listener;
    }
    
    @SuppressWarnings("unused")
	public void setImSelectOnclik(ClickActionListener listener2) {
    	this.listener=listener2;
	}
    
  
}
