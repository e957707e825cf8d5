/*
 * Handles the three buttons of the password dialog. A correct password is passed to the caller
 * chosen by the dialog's scanAll and keyDetail flags. Cancel tells the waiting side that the
 * attempt failed. Forgot password sends the user to the login screen with the key.
 */
package com.oblerix.mashaluoke.main;

import android.content.Intent;
import android.view.View;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.activity.KeyDetailActivity;
import com.oblerix.mashaluoke.activity.KeyListActivity;
import com.oblerix.mashaluoke.activity.LoginActivity;
import com.dalretec.common.util.CommonUtil;

class PasswordClickListener implements View.OnClickListener {
    final PasswordDialogFragment dialog;

    PasswordClickListener(PasswordDialogFragment dialogFragment) {
        this.dialog = dialogFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clicks on any other view are ignored.
            default: {
                break;
            }
            case R.id.tv_ok: {
                String input_password = this.dialog.passwordInput.getText().toString();
                // A blank or wrong entry only shows a toast; the dialog stays open for another
                // try.
                if (CommonUtil.isBlank(input_password)) {
                    CommonUtil.showToast(this.dialog.getActivity(), this.dialog.getString(R.string.input_password_cannot_null));
                } else if (!input_password.equals(this.dialog.key.openPassword)) {
                    CommonUtil.showToast(this.dialog.getActivity(), this.dialog.getString(R.string.input_password_wrong));
                } else {

                    // A scan-all open goes through openDoor, a key-detail check updates the
                    // checkbox, and any other caller uses handleKey; KeyListActivity opens doors
                    // itself (connectItem, scan).
                    if (this.dialog.scanAll && this.dialog.getActivity() instanceof KeyListActivity) {
                        ((KeyListActivity) this.dialog.getActivity()).connectItem(this.dialog.key);
                    } else if (this.dialog.scanAll) {
                        // HomeFragment.instance is a static reference; this branch needs it to be
                        // set.
                        HomeFragment.instance.openDoor(this.dialog.key);
                    } else if (this.dialog.keyDetail) {
                        ((KeyDetailActivity) this.dialog.getActivity()).updateCheckBox(true);
                    } else if (this.dialog.getActivity() instanceof KeyListActivity) {
                        ((KeyListActivity) this.dialog.getActivity()).scan(this.dialog.key);
                    } else {
                        HomeFragment.instance.handleKey(this.dialog.key);
                    }
                    this.dialog.dismiss();
                }

                break;
            }
            // Scan-all attempts report failure(false) so their caller stops waiting. The keyDetail
            // uncheck is a separate if, not an else branch, so it runs in any case where keyDetail
            // is set.
            case R.id.tv_cancle: {
                this.dialog.dismiss();

                if (this.dialog.scanAll && this.dialog.getActivity() instanceof KeyListActivity) {
                    ((KeyListActivity) this.dialog.getActivity()).open_failure(false);
                } else if (this.dialog.scanAll) {
                    HomeFragment.instance.open_failure(false);
                }
                if (this.dialog.keyDetail) {
                    ((KeyDetailActivity) this.dialog.getActivity()).updateCheckBox(false);
                }

                break;
            }

            case R.id.forget_password: {
                // The login screen gets isLocalForgetPassword and the key, and the dialog closes
                // right after it starts.
                Intent intent = new Intent(this.dialog.getActivity(), LoginActivity.class);
                intent.putExtra("isLocalForgetPassword", true);
                intent.putExtra("key", this.dialog.key);
                this.dialog.startActivity(intent);
                this.dialog.dismiss();

                if (this.dialog.keyDetail) {
                    ((KeyDetailActivity) this.dialog.getActivity()).updateCheckBox(false);
                }
                break;
            }
        }
    }
}
