/*
 * Builds the settings screen: a checkbox bound to the stored sensor switch, a label showing the
 * last sync time, and three actions wired in init. Syncing keys shows a wait dialog, then either
 * downloads keys at once or uploads the local key JSON through ValidateTask. On a true result,
 * uploadUiChange chains a ListTask download, and downloadUiChange stores the sync time, saves any
 * returned keys, refreshes the label and dismisses the dialog. Requesting more keys runs
 * AllListTask, whose callback saves returned keys, and logging out clears the user and returns to
 * login. The inherited progress field is shared by all three callbacks.
 */
package com.oblerix.mashaluoke.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.network.ServerApi;
import com.oblerix.mashaluoke.task.AllListTask;
import com.oblerix.mashaluoke.task.ListTask;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.oblerix.mashaluoke.task.ValidateTask;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.DateUtil;

import java.util.List;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    /**
     * Written only by updateSyncInfo; it is assigned in init, so that assignment has to come
     * before the first updateSyncInfo call.
     */
    private TextView synckeyMessageView;
    /**
     * Created once in init and passed to every task started from this screen.
     */
    ServerApi mApi;
    private void init() {
        initActionBar(getString(R.string.action_settings), true);
        mApi = new ServerApi(mContext);
        CheckBox mCheckBox = (CheckBox) findViewById(R.id.checkBox_autoPlay);
        // The checkbox starts from the stored value, and each toggle is written straight back to
        // settings with no confirm step.
        mCheckBox.setChecked(MyApplication.settings.isSensorSwitch());
        mCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        MyApplication.settings.setSensorSwitch(isChecked);

                    }
                });

        TextView logoutView = (TextView) findViewById(R.id.TextView_logout);
        TextView updateSyncTextView = (TextView) findViewById(R.id.update_synckey);
        TextView newKeyTextView = (TextView) findViewById(R.id.getMoreKey);
        synckeyMessageView = (TextView) findViewById(R.id.synckeys_message);
        // Must come after synckeyMessageView is assigned above, since updateSyncInfo writes into
        // that view.
        updateSyncInfo();

        newKeyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Unlike syncKeys, this click opens no wait dialog itself; newKeyUiChange creates
                // one in preUiChange.
                new AllListTask(newKeyUiChange, mApi).execute();
            }
        });

        updateSyncTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // /////////////提示对话框///////////////////////
                new AlertDialog.Builder(mContext)
                        .setTitle(getString(R.string.synckeys_message))
                        .setMessage(getString(R.string.synckeys_message_message))
                        .setPositiveButton(getString(R.string.btn_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Only the positive button starts a sync; the negative
                                        // listener is empty, so cancelling just closes the dialog.
                                        syncKeys();
                                    }

                                })
                        .setNegativeButton(getString(R.string.btn_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();// 这步是AlertDialog创建完成，并且显示出来

            }
        });

        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // /////////////提示对话框///////////////////////
                new AlertDialog.Builder(mContext)
                        .setTitle(getString(R.string.logout))
                        .setMessage(getString(R.string.logout_message))
                        .setPositiveButton(getString(R.string.btn_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Logout happens only after this confirmation; cancel
                                        // leaves the user signed in.
                                        logout();
                                    }

                                })
                        .setNegativeButton(getString(R.string.btn_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();// 这步是AlertDialog创建完成，并且显示出来
            }
        });
    }

    /**
     * Handles the upload step of a sync. The result is cast to Boolean, so the upload task must
     * deliver a Boolean, and a null result would throw when unboxed.
     */
    private TaskCallback uploadUiChange = new TaskCallback() {

        @Override
        public void preUiChange() {
        }

        @Override
        public void lateUiChange(Object result) {
            if ((Boolean) result) {
                // The download state is "3" when MyApplication.fullSync is set and "1" otherwise;
                // the no-local-keys path in syncKeys always sends "3".
                String state = MyApplication.fullSync ? "3" : "1";
                new ListTask(downloadUiChange, mApi, true).execute(state);

            } else {
                // On a false result the chain stops here, so the sync time and the label stay
                // unchanged.
                if (progress != null) {
                    progress.dismiss();
                }
            }
        }
    };

    /**
     * Final step of a sync, reached either straight from syncKeys or after a successful upload.
     */
    TaskCallback downloadUiChange = new TaskCallback() {

        @Override
        public void preUiChange() {

        }

        @Override
        public void lateUiChange(Object obj) {
            // The time is stamped before the result is checked, so even a null result counts as a
            // sync and updateSyncInfo below will show this time.
            MyApplication.settings.setSyncTime(System.currentTimeMillis());
            List keys = (List) obj;
            // A null list shows no toast and saves nothing; an empty list only tells the user the
            // server holds no keys.
            if (keys != null) {
                if(keys.size()>0){
                    DatabaseManager.getInstance(mContext).saveKeys(keys);
                    CommonUtil
                    .showToast(mContext, getString(R.string.synckeys_success));
                }else{
                    CommonUtil
                    .showToast(mContext, getString(R.string.synckeys_nokeyinserver));
                }
                        
            }

            updateSyncInfo();
            if (progress != null) {
                progress.dismiss();
            }
        }
    };

    /**
     * Handles the more-keys request; unlike downloadUiChange it does not touch the sync time or
     * the label.
     */
    TaskCallback newKeyUiChange = new TaskCallback() {

        @Override
        public void preUiChange() {
            progress = CommonUtil.showWaitDialog(mContext);
        }

        @Override
        public void lateUiChange(Object obj) {
            // The dialog is closed before the result is inspected, so it goes away for null, empty
            // and non-empty results alike.
            if (progress != null) {
                progress.dismiss();
            }
            List keys = (List) obj;
            if (keys != null) {
                if(keys.size()>0){
                    CommonUtil.showToast(mContext, getString(R.string.requestvalidateENDsucess));
                    DatabaseManager.getInstance(mContext).saveKeys(keys);
                }else{
                    CommonUtil.showToast(mContext, getString(R.string.requestvalidateENDnofail));
                }                
            }

        }
    };

    /**
     * Opens the wait dialog that a later callback dismisses. MyApplication.keys is consulted only
     * for its size, while the upload payload is read from the database.
     */
    final void syncKeys() {
        progress = CommonUtil.showWaitDialog(mContext);
        // Without local keys only download; otherwise upload them first
        if (MyApplication.keys.size() <= 0) {
            String state = "3";
            new ListTask(downloadUiChange, mApi, true).execute(state);
        } else {
            String allKeys = DatabaseManager.getInstance(mContext)
                    .getAllKeysJson();
            new ValidateTask(uploadUiChange, mApi, true).execute(allKeys);
        }

    }

    final void updateSyncInfo() {// 刷新上次同步文字提示
        long laststamp = MyApplication.settings.getSyncTime();
        // A stored time of 0 or less means no sync has happened, so the not-synchronized text is
        // shown instead of a formatted date.
        if (laststamp > 0) {
            synckeyMessageView.setText(getString(R.string.smsSynchronizedTo) + DateUtil.formatMillis(MyApplication.settings.getSyncTime(), DateUtil.DATETIME_FORMAT));
        } else {
            synckeyMessageView.setText(getString(R.string.nosynchronizedTo));
        }
    }

    /**
     * Clears both the in-memory user and the stored user info before navigating, then finishes
     * this screen and, if its static reference is set, the main screen.
     */
    final void logout() {
        MyApplication.currentUser = null;
        MyApplication.settings.setUserInfo(null);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP closes any activities sitting above an existing LoginActivity instance in its
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // The static reference is null when no main screen is registered, so finish is called only
        // when there is one.
        if (MainActivity.mainActivity != null) {
            MainActivity.mainActivity.finish();
        }
    }

    private void mergeLocalKeys() {

    }
}
