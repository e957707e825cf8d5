/*
 * Settings screen with rate, update, help and about rows, all routed through one click listener
 * that switches on the view id. init wires the rows and shows the current user's mobile number
 * with its middle digits masked. The update row shows a wait dialog and starts a request through
 * the update library. Its callback dismisses that dialog and reports the status with a toast.
 */
package com.oblerix.mashaluoke.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.dalretec.common.util.CommonUtil;
import com.umeng.update.c;
import com.umeng.update.l;
import com.umeng.update.p;

public class MoreActivity extends BaseActivity {
    
    private TextView phoneView;

    /**
     * One shared listener for all rows; a view id without a case does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rateView: {
                    // The market: URI opens this app's own store page; if no installed app handles
                    // it, startActivity throws and the catch leaves the user on this screen.
                    try{
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }catch(Exception e) {
                        
                    }
                }
                break;
                case R.id.updateView: {
                    // The dialog is stored in the inherited progress field so the asynchronous
                    // callback can dismiss it.
                    progress = CommonUtil.showWaitDialog(mContext);
                    
                    c.a(mContext);
                    c.a(false);
                    c.b(false);
                    c.a(new l() {

                        @Override
                        public void onUpdateReturned(int status, p updateInfo) {
                            // Dismissed before the status switch, so the dialog closes for every
                            // status, including unhandled ones.
                            if(progress != null) progress.dismiss();
                            
                            // Statuses 1, 2 and 3 each map to a toast, status 0 passes updateInfo
                            // on, and any other value only closes the dialog.
                            switch (status) {
                            case 0: {
                                c.a(mContext, updateInfo);
                            }
                                break;
                            case 1:
                                Toast.makeText(mContext, getString(R.string.is_the_latest_version), Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(mContext, getString(R.string.not_yet_configured), Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(mContext, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                            }
                        }
                    });
                }
                break;
                case R.id.helpView: {
                    Intent i = new Intent(mContext, HelpAndFeedbackActivity.class);
                    // An empty Bundle is attached so the help screen gets a non-null extras bundle
                    // even with no data.
                    i.putExtras(new Bundle());
                    start_activity(i);
                }
                break;
                case R.id.aboutView: {
                    Intent i = new Intent(mContext, InfoActivity.class);
                    Bundle bundle = new Bundle();
                    // InfoActivity takes the page address and title from string resources under
                    // the "url" and "title" keys.
                    bundle.putString("url", getString(R.string.url_about));
                    bundle.putString("title", getString(R.string.menu_about));
                    i.putExtras(bundle);
                    start_activity(i);
                }
                break;
            }
        }
    };
    
    private void init() {
        initActionBar(getString(R.string.more), true);
        
        phoneView = (TextView) findViewById(R.id.phone);
        View updateView = findViewById(R.id.updateView);
        View rateView = findViewById(R.id.rateView);
        View helpView = findViewById(R.id.helpView);
        View aboutView = findViewById(R.id.aboutView);
        
        updateView.setOnClickListener(clickListener);
        rateView.setOnClickListener(clickListener);
        helpView.setOnClickListener(clickListener);
        aboutView.setOnClickListener(clickListener);
        
        if(MyApplication.currentUser != null && CommonUtil.isNotBlank(MyApplication.currentUser.mobile)) {
            String phone = MyApplication.currentUser.mobile;
            // Keeps characters 0-2 and 7-10 and masks 3-6, so "12345678901" becomes "123****8901";
            // the mobile string must be at least 11 characters long.
            phoneView.setText(new StringBuilder().append(phone.substring(0,3)).append("****").append(phone.substring(7,11)).toString());
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        
        init();
    }
}
