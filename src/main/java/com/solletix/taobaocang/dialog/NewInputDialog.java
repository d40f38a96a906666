/*
 * Shows a dialog with a title, a main text field and a description field; the title and main text
 * are prefilled from the constructor when they are not empty. The left button notifies the
 * listener and dismisses. The right button saves the trimmed main text into content and notifies
 * the listener without dismissing. Callers read getContent and getDescribe from the listener.
 */
package com.solletix.taobaocang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solletix.taobaocang.P_interface.DialogLRClickListener;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.utils.EmptyUtils;

/**
 * <br/>Class Description：新建档期备注
 */
public class NewInputDialog extends Dialog implements View.OnClickListener{

    private EditText et_content;
    /**
     * Updated only on a right-button tap, unlike getDescribe, which reads the description field
     * live on each call.
     */
    private String content;
    private String title;
    private TextView tv_title;
    private EditText et_describe;
    private final DialogLRClickListener listener;

    public String getContent() {
        return content;
    }

    /**
     * et_describe is assigned in onCreate, so the dialog must have been created first; the text is
     * trimmed on every call.
     */
    public String getDescribe() {
        return et_describe.getText().toString().trim();
    }

    public NewInputDialog(Context context,String title,String content,DialogLRClickListener listener)
    {
        super(context, R.style.common_dialog);
        this.content = content;
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_et);

        et_content = (EditText) findViewById(R.id.et_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_describe = (EditText) findViewById(R.id.et_describe);

        // An empty title keeps whatever text the layout defines.
        if (EmptyUtils.Companion.isNotEmpty(title)) {
            tv_title.setText(title);
        }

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
                // Dismissal depends on the listener being non-null; a null listener leaves both
                // buttons inert.
                if (listener != null) {
                    listener.onLeftClick();
                    dismiss();
                }
                break;
            case R.id.dialog_rightbutton:
                if (listener != null)
                {
                    // Saved before the callback so that getContent returns it inside onRightClick;
                    // the dialog stays open for the caller to dismiss.
                    content = et_content.getText().toString().trim();
                    listener.onRightClick();

                }
                break;
            default:
                break;
        }
    }
}
