/*
 * Dialog that inflates dlg_voice and sizes its progress view and text from a unit passed to the
 * constructor. It also runs a background thread that raises the progress by one step per second
 * until it reaches 30.
 */
package com.telrovan.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telrovan.css.ViewCreator;
import com.telrovan.witbrowser.R;

public class dlgvoice extends Dialog {


	TextView uitxt1;
	Context mc;
	int mmar=0;
    private CompletedView mTasksView;  
    private int mTotalProgress = 30;  
    private int mCurrentProgress = 0;  
    /**
     * Leaves mmar at 0, so iniUI sets the progress view size, the text height and the text size to
     * zero.
     */
    public dlgvoice(Context con)
    {
    	super(con); 
    	mc=con;
    	
  
    }
    public dlgvoice(Context con,int _mar)
    {
    	super(con,R.style.dialoglfet); 
    	mc=con;
    	mmar=_mar;
    	
  
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.dlg_voice); 
		iniUI();
		
		
	}
    void iniUI()
	{
    	uitxt1=(TextView) findViewById(R.id.uitxt1);
    	mTasksView=(CompletedView) findViewById(R.id.tasks_view);
    	// The progress view is a square, 15 units on each side.
    	ViewCreator.setSize(mTasksView, mmar*15, mmar*15);
    	// A new thread starts each time onCreate runs, and it stops once mCurrentProgress reaches
    	// mTotalProgress.
    	new Thread(new ProgressRunable()).start();  
    	
    	ViewCreator.setHeight(uitxt1, mmar*4);
    	uitxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mmar*1.6f);
   		
	
	}
    View.OnClickListener myck=new  View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
    class ProgressRunable implements Runnable {  
       
        @Override  
        public void run() {  
            // With mTotalProgress at 30 and one-second sleeps, the loop runs for about 30 seconds.
            while (mCurrentProgress < mTotalProgress) {  
                mCurrentProgress += 1;  
                 
                mTasksView.setProgress(mCurrentProgress);  
                try {  
                    Thread.sleep(1000);  
                   
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
     
        }  
     
    }  
    
}
