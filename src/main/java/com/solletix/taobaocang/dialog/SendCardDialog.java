/*
 * Shows an editable text box prefilled with the given content, centered at full screen width, with
 * cancel and confirm buttons. The text is put into the box in onCreate, read back trimmed on
 * confirm, stored into content and handed to ResultInterface.ok before the dialog closes.
 * getContent then returns that confirmed value, or the constructor's value if confirm never ran
 * with a listener.
 */
package com.solletix.taobaocang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.solletix.taobaocang.P_interface.ResultInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.utils.EmptyUtils;

public class SendCardDialog extends Dialog implements View.OnClickListener{
    private final ResultInterface listener;
    private EditText et_content;
    /**
     * Holds the initial text until confirm overwrites it with the trimmed contents of the edit
     * box.
     */
    private String content;
    public String getContent() {
        return content;
    }
    public SendCardDialog(Context context, String content, ResultInterface listener) {
        super(context, R.style.common_dialog);
        this.content = content;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_card);
        initTextView();
        findViewById(R.id.dialog_leftbutton).setOnClickListener(this);
        findViewById(R.id.dialog_rightbutton).setOnClickListener(this);
    }

    /**
     * 设置文本
     */
    private void initTextView() {
        et_content = findViewById(R.id.et_content);
        if (EmptyUtils.Companion.isNotEmpty(content)){
            et_content.setText(content);
            // Places the cursor after the last character, so typing appends to the prefilled text.
            et_content.setSelection(content.length());
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width fills the screen and height wraps the content; zero decor padding lets the content
        // reach both side edges.
        layoutParams.width =ViewGroup.LayoutParams.MATCH_PARENT ;
        layoutParams.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0,0,0,0);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_leftbutton://取消键
                dismiss();
                break;
            case R.id.dialog_rightbutton://确定键
                // Without a listener, confirm neither reads nor stores the text and only
                // dismisses.
                if (listener!=null){
                    content=et_content.getText().toString().trim();
                    listener.ok(content);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

}
