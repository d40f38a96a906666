/*
 * Shows a dialog for entering a markup value as either a percentage or a fixed amount, with a
 * checkbox image that a tap toggles. The constructor stores the starting check state, mode and
 * value. onCreate builds the views, applies the mode and prefills a non-zero value, and show sizes
 * the window and opens the keyboard after a short delay. Button taps only forward to the listener,
 * which reads the result back through isCheck, getType and getNum.
 */
package com.solletix.taobaocang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletix.taobaocang.P_interface.DialogLRClickListener;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.base.BaseActivity;
import com.solletix.taobaocang.base.ExtensionKt;
import com.solletix.taobaocang.utils.DeviceUtils;
import com.solletix.taobaocang.utils.RUtils;
import com.solletix.taobaocang.widget.text.FilterBigNum;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * <br/>Class Description：添加加价模版
 */
public class AddPremiumTemplateDialog extends Dialog implements View.OnClickListener{

    private final Context context;

    private TextView tv_present,tv_fixation;
    private EditText et_input;
    private TextView tv_unit;
    private ImageView iv_check;

    /**
     * Current check state, seeded from the constructor and flipped by iv_check taps unless
     * setIsFrist(true) has locked it.
     */
    private boolean isCheck = true;
    /**
     * Mode: 2 means fixed amount, and any other value shows the percentage layout. setLayoutState
     * stores the raw value, so a starting type of 0 shows the percent layout yet getType returns 0
     * until a tab is tapped.
     */
    private int type;
    /**
     * Starting value: 0 opens an empty field, and any other number is prefilled as text.
     */
    private int num;

    private DialogLRClickListener listener;
    /**
     * When true, taps on iv_check leave isCheck unchanged.
     */
    private boolean isFrist = false;

    public boolean isCheck() {
        return isCheck;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads the live, trimmed field text. et_input is assigned only in onCreate, so the dialog
     * must have been created before this is called.
     */
    public String getNum() {
        return et_input.getText().toString().trim();
    }

    public AddPremiumTemplateDialog(Context context, boolean isCheck,int type,int num,DialogLRClickListener listener)
    {
        super(context, R.style.common_dialog);
        this.context = context;
        this.isCheck = isCheck;
        this.type = type;
        this.num = num;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_premiun_template);

        tv_present = (TextView) findViewById(R.id.tv_present);
        tv_fixation = (TextView) findViewById(R.id.tv_fixation);
        et_input = (EditText) findViewById(R.id.et_input);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        iv_check = (ImageView) findViewById(R.id.iv_check);

        iv_check.setImageResource(isCheck?R.mipmap.select_on:R.mipmap.select_off);

        // Must run before the prefill below, because setLayoutState clears the field; reversing
        // the order would wipe the edited value.
        setLayoutState(type);

        //初始不是0的情况就是编辑
        if (num!=0){
            String num_S = String.valueOf(num);
            et_input.setText(num_S);
            et_input.setSelection(num_S.length());
        }

        tv_present.setOnClickListener(this);
        tv_fixation.setOnClickListener(this);
        iv_check.setOnClickListener(this);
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

        // Waits 200 ms after showing and then opens the keyboard on et_input. The context must be
        // both a BaseActivity and an Activity, or these casts throw.
        ExtensionKt.sMain(Observable.timer(200, TimeUnit.MILLISECONDS), (BaseActivity)context)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long value) throws Exception {
                        DeviceUtils.showSoftInputFromWindow((Activity) context,et_input);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Neither button dismisses the dialog here; the listener decides what to do and reads the
        // values through the getters.
        switch (v.getId()) {
            case R.id.dialog_leftbutton:
                if (listener != null) {
                    listener.onLeftClick();
                }

                break;
            case R.id.dialog_rightbutton:
                if (listener != null) {
                   listener.onRightClick();
                }

                break;

            case R.id.iv_check:
                if (!isFrist) {
                    isCheck = !isCheck;
                    iv_check.setImageResource(isCheck ? R.mipmap.select_on : R.mipmap.select_off);
                }
                break;

            case R.id.tv_fixation:
                // Switching modes clears the field, so tapping the other tab drops any typed
                // value; tapping the active tab does nothing.
                if (type != 2) {
                    setLayoutState(2);
                }

                break;
            case R.id.tv_present:
                if (type != 1) {
                    setLayoutState(1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 1.百分比加价 2.固定额加价
     * @param state
     */
    private void setLayoutState(int state)
    {
        // Stores the requested mode as given, then rebuilds the field for it.
        type = state;
        if (type == 2) {

            et_input.setText("");
            // setFilters replaces any earlier filters, so each mode switch swaps in its own
            // FilterBigNum limit: 4999 here and 99 in the percentage branch.
            InputFilter[] filters = {new FilterBigNum(4999)};
            et_input.setFilters(filters);

            et_input.setHint("输入加价固定额，如10");

            tv_present.setTextColor(RUtils.getColor(R.color.black));
            tv_fixation.setTextColor(RUtils.getColor(R.color.white));

            tv_present.setBackgroundResource(R.drawable.s_gray_line_l_r);
            tv_fixation.setBackgroundResource(R.drawable.s_gradient_black_r_r);

            tv_unit.setText("元");

        } else {
            et_input.setText("");
            InputFilter[] filters = {new FilterBigNum(99)};
            et_input.setFilters(filters);

            et_input.setHint("输入加价百分比，如10");

            tv_fixation.setTextColor(RUtils.getColor(R.color.black));
            tv_present.setTextColor(RUtils.getColor(R.color.white));

            tv_present.setBackgroundResource(R.drawable.s_gradient_black_l_r);
            tv_fixation.setBackgroundResource(R.drawable.s_gray_line_r_r);

            tv_unit.setText("%");
        }
    }

    public void setIsFrist(boolean isFrist) {
        this.isFrist = isFrist;
    }
}
