/*
 * Shows a dialog for entering a stand name. With an empty starting name it keeps the layout's own
 * title; with a non-empty one it switches to the rename title and prefills the field. The left
 * button notifies the listener and dismisses. The right button stores the trimmed name in content
 * and notifies the listener, which reads getContent and closes the dialog itself.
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
 * <br/>Class Description：新建或更改展台名称
 */
public class NewStandDialog extends Dialog implements View.OnClickListener{

    private EditText et_content;
    /**
     * Starting name, later replaced by the trimmed input from the last right-button tap; a null or
     * empty starting value means a new stand.
     */
    private String content;
    private TextView tv_title;

    private final DialogLRClickListener listener;

    public String getContent() {
        return content;
    }

    public NewStandDialog(Context context,String content,DialogLRClickListener listener)
    {
        super(context, R.style.common_dialog);
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_stand);

        et_content = (EditText) findViewById(R.id.et_content);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // This non-empty check is also the create-versus-rename switch. For example, null keeps
        // the default title, while "A" shows the rename title with the cursor after A.
        if (EmptyUtils.Companion.isNotEmpty(content)) {
            tv_title.setText("修改展位名称");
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
                // A null listener makes both buttons do nothing, including the dismiss.
                if (listener != null) {
                    listener.onLeftClick();
                    dismiss();
                }

                break;
            case R.id.dialog_rightbutton:
                if (listener != null)
                {
                    content = et_content.getText().toString().trim();
                    listener.onRightClick();

                }

                break;
            default:
                break;
        }
    }
}
