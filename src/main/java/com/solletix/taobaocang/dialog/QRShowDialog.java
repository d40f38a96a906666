/*
 * Displays a QR code for the given text in a full-width, centred dialog with a close button. The
 * bitmap is generated once in onCreate, so the content passed to the constructor is what gets
 * encoded.
 */
package com.solletix.taobaocang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solletix.taobaocang.R;
import com.solletix.taobaocang.utils.DensityUtils;
import com.solletix.taobaocang.utils.EmptyUtils;
import com.solletix.taobaocang.utils.QRUtils;

/**
 * <br/>Class Description：二维码显示Dialog
 */
public class QRShowDialog extends Dialog {

    Context context;
    String content;
    View iv_close;
    ImageView iv_qr;

    public QRShowDialog(Context context,String content) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.content = content;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr_show);
        initView();

    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        // Close only dismisses; there is no result callback.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        // 285 dp is converted to pixels so the bitmap keeps the same physical size across screen
        // densities.
        int size = DensityUtils.dp2px(285.0F);
        // Width and height are both size, giving a square image.
        Bitmap bitmap = QRUtils.INSTANCE.generateBitmap(content,size , size);
        // If generation yields nothing, the ImageView keeps whatever image the layout gave it.
        if (EmptyUtils.Companion.isNotEmpty(bitmap)) {
            iv_qr.setImageBitmap(bitmap);
        }

    }
}
