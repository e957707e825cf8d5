/*
 * Shared base for the app's screens: onCreate stores the activity in mContext and builds
 * mInflater, which initActionBar and initActionBarForMain then use to inflate a custom action-bar
 * view, so onCreate must run before either of them. dispatchKeyEvent intercepts the back key. The
 * main screen needs two presses within two seconds to exit. Any other screen finishes with a
 * slide-right animation, which the action-bar back listener repeats and the start_activity helpers
 * pair with a slide-left entry.
 */
package com.oblerix.mashaluoke.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.dalretec.common.util.CommonUtil;
import com.umeng.a.g;
import com.umeng.message.i;

public class BaseActivity extends SherlockFragmentActivity {

	protected Context mContext;
	
	protected LayoutInflater mInflater;
	
	protected ActionBar mActionBar;
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always exceed the 2000 ms window.
	 */
	private long exitTime = 0;
	
	public ProgressDialog progress;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { 
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            	if (this instanceof MainActivity) {
            	  // A press at t=10000 ms shows the hint and sets exitTime; a second press at
            	  // t=11500 falls within 2000 ms and exits, while one at t=12500 only shows the
            	  // hint again.
            	  if((System.currentTimeMillis()-exitTime) > 2000){
        			CommonUtil.showToast(mContext, getString(R.string.exit_hint));
        			exitTime = System.currentTimeMillis();
        		  }else{
        		  ((MainActivity)mContext).unregisterService();
        		  MyApplication.settings.exit(MyApplication.appContext);
        		  finish();
        		 }
            	} else {
            		finish();
        			overridePendingTransition(R.anim.effect_static,R.anim.push_right_out);
            	}
                // Returning true consumes the back key so the default handling never runs for it.
                return  true;
            }

        }
		// Other keys and all key-up events reach the default handling.
		return super.dispatchKeyEvent(event);
	}
		

    /**
     * With isDisplay false the bar is only hidden; otherwise a blank title keeps the layout's own
     * text. Needs mInflater, so call it only after onCreate.
     */
    protected void initActionBar(String title, boolean isDisplay) {
    	mActionBar = getSupportActionBar();
    	if (!isDisplay) {
    		mActionBar.hide();
    	} else {
    		mActionBar.setDisplayHomeAsUpEnabled(false);
    		mActionBar.setDisplayShowCustomEnabled(true);
    		mActionBar.setDisplayShowHomeEnabled(false);
    		mActionBar.setDisplayShowTitleEnabled(false);
    		View view = mInflater.inflate(R.layout.action_bar_top, null);
    		ImageView backIcon = (ImageView) view.findViewById(R.id.app_icon);
    		TextView titleText = (TextView) view.findViewById(R.id.title_name);
    		// Icon and title share one listener, so tapping either acts like the back key on a
    		// non-main screen.
    		View.OnClickListener listener = new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				finish();
    				overridePendingTransition(R.anim.effect_static,R.anim.push_right_out);
    			}
    			
    		};
    		backIcon.setOnClickListener(listener);
    		titleText.setOnClickListener(listener);
    		if (CommonUtil.isNotBlank(title)) {
    			titleText.setText(title);
    		}
    		
    		mActionBar.setCustomView(view);
    	}
    }
    
    

    /**
     * Same setup as initActionBar, but it uses the second layout, removes the back icon and never
     * hides the bar.
     */
    protected void initActionBarForMain(String title) {
    	mActionBar = getSupportActionBar();
    	mActionBar.setDisplayHomeAsUpEnabled(false);
    	mActionBar.setDisplayShowCustomEnabled(true);
    	mActionBar.setDisplayShowHomeEnabled(false);
    	mActionBar.setDisplayShowTitleEnabled(false);
    	View view = mInflater.inflate(R.layout.action_bar_top2,	null);
    	ImageView backIcon = (ImageView) view.findViewById(R.id.app_icon);
    	TextView titleText = (TextView) view.findViewById(R.id.title_name);
    	backIcon.setVisibility(View.GONE);
    	if (CommonUtil.isNotBlank(title)) {
    		titleText.setText(title);
    	}
    	mActionBar.setCustomView(view);
    }
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mInflater = LayoutInflater.from(mContext);
        i mPushAgent = i.a(mContext);
        mPushAgent.i();
        
    }
    
    
    @Override
    public void onPause() {
      super.onPause();
      g.a(this);
    }
    
    @Override
    public void onResume() {
      super.onResume();
      g.b(this);
    }
    
    
    public void start_activity(Intent intent){
    	startActivity(intent);
    	overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

    public void start_activityForResult(Intent intent, int requestCode){
    	startActivityForResult(intent, requestCode);
    	overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
    
}
