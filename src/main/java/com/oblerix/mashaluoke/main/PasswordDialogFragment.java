/*
 * Shows a password prompt for one lock. The lock and the isScanAll and isKeyDetail flags come from
 * arguments read in onCreate. PasswordClickListener reads the input field and these fields to
 * check the password and decide who is told the result.
 */
package com.oblerix.mashaluoke.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.activity.KeyDetailActivity;
import com.oblerix.mashaluoke.model.Lock;
import com.dalretec.common.util.CommonUtil;

public class PasswordDialogFragment extends DialogFragment {
    /**
     * The listener keeps this fragment and reads passwordInput, key, scanAll and keyDetail from
     * it.
     */
    private View.OnClickListener clickListener = new PasswordClickListener(this);
    EditText passwordInput;
    Lock key;
    boolean scanAll;
    boolean keyDetail;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        // Arguments are required, and getArguments must not be null. Both flags default to false
        // when they are absent.
        this.key = (Lock) args.getSerializable("key");
        this.scanAll = args.getBoolean("isScanAll", false);
        this.keyDetail = args.getBoolean("isKeyDetail", false);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.openDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        lay.gravity = Gravity.CENTER;
        lay.windowAnimations = R.style.dialogWindowAnim;
        lay.height = 400;
        dialog.getWindow().setAttributes(lay);
        // Touching outside the dialog cancels it, which goes through onCancel and not through the
        // buttons.
        dialog.setCanceledOnTouchOutside(true);
        // Shows the keyboard as soon as the dialog appears, since input is the only action.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.my_mima_dialog, null);
        this.passwordInput = (EditText) view.findViewById(R.id.password_input);
        TextView textView = (TextView) view.findViewById(R.id.input_message);
        TextView forget_password = (TextView) view.findViewById(R.id.forget_password);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        // The prompt is built around the lock name; without a name, the layout's own text stays.
        if (this.key != null && CommonUtil.isNotBlank(this.key.lockName)) {
            textView.setText("\u8bf7\u8f93\u5165" + this.key.lockName + "\u7684\u5f00\u95e8\u5bc6\u7801");
        }
        forget_password.setOnClickListener(this.clickListener);
        tv_ok.setOnClickListener(this.clickListener);
        tv_cancle.setOnClickListener(this.clickListener);
        // Clearing focus and then requesting it moves focus onto the password field.
        this.passwordInput.clearFocus();
        this.passwordInput.requestFocus();

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Tapping outside or back cancels without the buttons, so the detail screen's checkbox
        // must be put back here too.
        if (this.keyDetail) {
            ((KeyDetailActivity) getActivity()).updateCheckBox(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dia = this.getDialog();
        if (dia != null) {
            // Replaces the fixed height set in onCreateDialog.
            dia.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
