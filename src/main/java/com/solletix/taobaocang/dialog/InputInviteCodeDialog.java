/*
 * Shows an invite-code input dialog, prefilled with the given code when it is not empty. The left
 * button notifies the listener and closes the dialog. The right button stores the trimmed input in
 * content and notifies the listener, leaving the dialog open so the listener can read getContent
 * and then close it.
 */
package com.solletix.taobaocang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.solletix.taobaocang.P_interface.DialogLRClickListener;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.utils.EmptyUtils;

/**
 * <br/>Class Description：填写邀请码
 */
public class InputInviteCodeDialog extends Dialog implements View.OnClickListener{

    private EditText et_content;
    /**
     * Holds the constructor value until a right-button tap replaces it with the trimmed input;
     * typing alone never updates it.
     */
    private String content;
    private final DialogLRClickListener listener;

    public String getContent() {
        return content;
    }

    public InputInviteCodeDialog(Context context,String content,DialogLRClickListener listener)
    {
        super(context, R.style.common_dialog);
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_code);

        et_content = (EditText) findViewById(R.id.et_content);

        // Calling setSelection after setText puts the cursor after the prefilled code.
        if (EmptyUtils.Companion.isNotEmpty(content)) {
            et_content.setText(content);
            et_content.setSelection(content.length());
        }

        findViewById(R.id.dialog_leftbutton).setOnClickListener(this);
        findViewById(R.id.dialog_rightbutton).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        //设置窗口大小和居中对齐
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_leftbutton:
                // With a null listener, neither button does anything, not even dismiss.
                if (listener != null) {
                    listener.onLeftClick();
                    dismiss();
                }
                break;
            case R.id.dialog_rightbutton:
                if (listener != null)
                {
                    // Copied before the callback so that getContent already returns the new text
                    // inside onRightClick.
                    content = et_content.getText().toString().trim();
                    listener.onRightClick();

                }
                break;
            default:
                break;
        }
    }
}
