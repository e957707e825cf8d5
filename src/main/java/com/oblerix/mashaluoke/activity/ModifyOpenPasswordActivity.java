/*
 * Lets the user set or change the six-character open password of a Lock passed in the launching
 * intent. onCreate inflates the layout and calls init, which reads the "type" and "key" extras and
 * shapes the form for the chosen mode. Pressing the account_account menu item runs change, which
 * validates the fields, writes the new password into mKey, returns it with result code 1001 and
 * finishes. The forget link instead hands the same Lock to LoginActivity and closes this screen.
 */
package com.oblerix.mashaluoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.model.Lock;
import com.dalretec.common.util.CommonUtil;

/**
 * 修改开门密码
 */
public class ModifyOpenPasswordActivity extends BaseActivity {

    private TextView forgetView;
    private EditText oldpwdEdit, newpwdEdit, confirmEdit;
    
    /**设置开门密码*/
    public static final int TYPE_SETTING = 1;
    /**修改开门密码*/
    public static final int TYPE_MODIFY = 2;
    
    /**
     * Picks which validation path change() takes and how init() labels the form; init overwrites
     * it from the "type" extra, which also defaults to TYPE_SETTING.
     */
    private int type = TYPE_SETTING;
    /**
     * The Lock being edited, deserialized from the "key" extra; change() mutates its openPassword
     * and sends this same object back in the result.
     */
    Lock mKey;
    
    
    /**
     * Checks run in a fixed order and stop at the first failure with a toast: blank fields, then
     * length, then (modify only) the stored old password, then the confirmation match. For
     * example, old "123456", new "654321" and confirm "65432" report the length error, not the
     * mismatch. Expects mKey to be non-null.
     */
    private void change() {
        String newpwd = newpwdEdit.getText().toString();
        String newpwd_confirm = confirmEdit.getText().toString();
        
        if(type == TYPE_MODIFY) {
            String oldpwd = oldpwdEdit.getText().toString();
            if (CommonUtil.isBlank(oldpwd)) {
                CommonUtil.showToast(mContext, getString(R.string.error_input_old_password));
                return;
            }
            if (CommonUtil.isBlank(newpwd)) {
                CommonUtil.showToast(mContext, getString(R.string.error_input_new_password));
                return;
            }
            if (CommonUtil.isBlank(newpwd_confirm)) {
                CommonUtil.showToast(mContext, getString(R.string.error_input_new_password_confirm));
                return;
            }
            
            // Every entry must be exactly six characters; their content is not checked here.
            if ((oldpwd.length() != 6 || newpwd.length() != 6 || newpwd_confirm.length() != 6)) {
                CommonUtil.showToast(mContext, getString(R.string.error_password_length));
                return;
            }
            
            // Compared against the password carried in the intent's Lock, not re-read from the
            // database.
            if(!mKey.openPassword.equals(oldpwd)) {
                CommonUtil.showToast(mContext, getString(R.string.error_wrong_old_password));
                return;
            }
            
            if(!newpwd_confirm.equals(newpwd)) {
                CommonUtil.showToast(mContext, getString(R.string.error_password_are_not_equal));
                return;
            }
        }else if(type == TYPE_SETTING) {
            if (CommonUtil.isBlank(newpwd)) {
                CommonUtil.showToast(mContext, getString(R.string.error_input_password));
                return;
            }
            if (CommonUtil.isBlank(newpwd_confirm)) {
                CommonUtil.showToast(mContext, getString(R.string.error_input_password_confirm));
                return;
            }
            if ((newpwd.length() != 6 || newpwd_confirm.length() != 6)) {
                CommonUtil.showToast(mContext, getString(R.string.error_password_length));
                return;
            }
            
            if(!newpwd_confirm.equals(newpwd)) {
                CommonUtil.showToast(mContext, getString(R.string.error_password_are_not_equal));
                return;
            }
        }
        
        // The in-memory Lock is updated before it is placed in the result and optionally stored.
        mKey.openPassword = newpwd;
        
        if(type == TYPE_MODIFY) {
            CommonUtil.showToast(mContext, getString(R.string.modify_password_success));
        }else if(type == TYPE_SETTING) {
            CommonUtil.showToast(mContext, getString(R.string.set_password_success));
        }
        
        // The launching intent is reused as the result, so its other extras travel back along with
        // the updated "key".
        Intent i = getIntent();
        i.putExtra("key", mKey);
        setResult(1001, i);
        // Started from the login screen for a forgotten password, no screen reads the result.
        if (getCallingActivity() == null) {
            // When a caller awaits the result, this method writes nothing to the database, and the
            // updated Lock reaches the caller only through the result intent.
            DatabaseManager.getInstance(mContext).updateKey(mKey);
        }
        finish();
    }
    
    private void init() {
        
        type = getIntent().getIntExtra("type", TYPE_SETTING);
        mKey = (Lock) getIntent().getSerializableExtra("key");
        
        TextView keyView = (TextView) findViewById(R.id.keyName);
        ViewGroup oldLayout = (ViewGroup) findViewById(R.id.oldLayout);
        oldpwdEdit = (EditText) findViewById(R.id.oldpwd);
        TextView newpwdTitle = (TextView) findViewById(R.id.newpwd_title);
        TextView confirmTitle = (TextView) findViewById(R.id.newpwd_confirm_title);
        newpwdEdit = (EditText) findViewById(R.id.newpwd);
        confirmEdit = (EditText) findViewById(R.id.newpwd_confirm);
        forgetView = (TextView) findViewById(R.id.forget);
        
        if(mKey != null) keyView.setText(mKey.lockName);
        
        // Modify mode shows the old-password row and title2; setting mode hides both with GONE so
        // they take no space.
        if(type == TYPE_MODIFY) {
            initActionBar("修改密码", true);
            oldLayout.setVisibility(View.VISIBLE);
            newpwdTitle.setText("新密码");
            confirmTitle.setText("确认密码");
            newpwdEdit.setHint("请填写新密码");
            confirmEdit.setHint("再次填写密码确认");
            findViewById(R.id.title2).setVisibility(View.VISIBLE);
        }else if(type == TYPE_SETTING) {
            initActionBar("设置密码", true);
            oldLayout.setVisibility(View.GONE);
            newpwdTitle.setText("密码");
            confirmTitle.setText("确认密码");
            newpwdEdit.setHint("请填写密码");
            confirmEdit.setHint("再次填写密码确认");
            findViewById(R.id.title2).setVisibility(View.GONE);
        }
        
        forgetView.setOnClickListener(new View.OnClickListener() {
            
            // 门锁本地忘记密码
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, LoginActivity.class);
                i.putExtra("isLocalForgetPassword",true);
                i.putExtra("key", mKey);
                startActivity(i);
                // Finishing here means leaving the login screen does not return to this unfinished
                // form.
                finish();
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_open_password);
        
        init();
    }
    
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        getSupportMenuInflater().inflate(R.menu.account, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the account_account item saves; super is still called for every item.
        if(item.getItemId() == R.id.account_account) {
            change();
        }
        
        return super.onOptionsItemSelected(item);
    }

}
