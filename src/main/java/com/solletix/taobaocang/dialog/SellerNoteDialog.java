/*
 * Shows a seller-note input dialog, prefilled with the given note when it is not empty, and hands
 * the trimmed text to a ResultInterface on confirm. Unlike the listener-based input dialogs, it
 * closes itself on confirm.
 */
package com.solletix.taobaocang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.solletix.taobaocang.P_interface.ResultInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.utils.EmptyUtils;

/**
 * <br/>Class Description：中间人 店铺合并 -》卖家备注
 */
public class SellerNoteDialog extends Dialog implements View.OnClickListener{

    private EditText et_content;
    /**
     * Starting note, replaced by the trimmed input only when the right button is tapped with a
     * listener set.
     */
    private String content;
    private final ResultInterface listener;

    public String getContent() {
        return content;
    }

    public SellerNoteDialog(Context context, String content, ResultInterface listener)
    {
        super(context, R.style.common_dialog);
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_seller_note);

        et_content = (EditText) findViewById(R.id.et_content);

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
                // The left button dismisses only when a listener is set, and it never calls the
                // listener.
                if (listener != null) {
                    dismiss();
                }
                break;
            case R.id.dialog_rightbutton:
                if (listener != null)
                {
                    // Stored before ok so that getContent and the callback agree.
                    content = et_content.getText().toString().trim();
                    listener.ok(content);
                }
                // This sits outside the null check, so the right button always closes the dialog.
                // With no listener, the typed text is discarded and content keeps its starting
                // value.
                dismiss();
                break;
            default:
                break;
        }
    }
}
