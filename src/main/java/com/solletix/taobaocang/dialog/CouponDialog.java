/*
 * Shows a coupon popup whose colours, images and headline text depend on whether the current user
 * holds a black card, with the given coupons listed in a vertical RecyclerView. onCreate inflates
 * the layout, and then initView binds the views, picks the theme, wires the close and receive taps
 * and attaches the adapter. show stretches the window to full width and centres it.
 */
package com.solletix.taobaocang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletix.taobaocang.R;
import com.solletix.taobaocang.adapter.CouponPopupAdapter;
import com.solletix.taobaocang.bean.Coupon;
import com.solletix.taobaocang.manager.UserMannager;

import java.util.ArrayList;

/**
 * <br/>Class Description：优惠卷
 */
public class CouponDialog extends Dialog {

    private static final String TAG = "CouponDialog";
    Context context;

    RecyclerView rv_coupon;

    ImageView iv_box;

    ImageView iv_bottom;

    ImageView iv_close;

    TextView tv_welcome;

    TextView tv_coupon_price;

    TextView btn_receive;

    View top_bg,bg_center;

    /**
     * Passed as is to CouponPopupAdapter when the views are built.
     */
    ArrayList<Coupon> coupons;
    /**
     * Attached to the receive button. The dialog does not dismiss itself on that tap, so the
     * listener must close it if needed.
     */
    View.OnClickListener clickListener;

    public CouponDialog(Context context,ArrayList<Coupon> coupons,View.OnClickListener clickListener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.coupons = coupons;
        this.clickListener = clickListener;

    }

    /**
     * super.show runs first so the window exists and onCreate has inflated the content before the
     * attributes change. The width is set to match parent and the padding removed so the dialog
     * spans the screen width.
     */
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
        setContentView(R.layout.dialog_coupon);
        // Views are looked up only after setContentView, since findViewById searches the inflated
        // layout.
        initView();

    }

    private void initView() {
        iv_box = (ImageView) findViewById(R.id.iv_box);
        iv_bottom = (ImageView) findViewById(R.id.iv_bottom);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_welcome = (TextView) findViewById(R.id.tv_welcome);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        btn_receive = (TextView) findViewById(R.id.btn_receive);
        rv_coupon = (RecyclerView) findViewById(R.id.rv_coupon);
        top_bg = findViewById(R.id.top_bg);
        bg_center = findViewById(R.id.bg_center);

        // Black-card members get the gold theme with a black receive button; everyone else gets
        // the red theme and a gradient button. Both branches set the same views, so the look
        // depends only on this check at the time initView runs.
        if (UserMannager.INSTANCE.isBlackCard()){
            iv_box.setImageResource(R.mipmap.box_rgold);
            iv_bottom.setImageResource(R.mipmap.dai_gold);

            int color = ContextCompat.getColor(context,R.color.gold);

            top_bg.setBackgroundColor(color);
            bg_center.setBackgroundColor(color);

            tv_welcome.setTextColor(ContextCompat.getColor(context,R.color.popup_coupon_title_black_vip));
            tv_welcome.setText("恭喜您成为云仓黑卡会员");

            tv_coupon_price.setTextColor(ContextCompat.getColor(context,R.color.popup_coupon_title_black_vip));
            tv_coupon_price.setText("全场商品尊享黑卡会员价");

            btn_receive.setBackgroundColor(Color.BLACK);
            btn_receive.setTextColor(ContextCompat.getColor(context,R.color.yellowish_start));

        }else
        {

            iv_box.setImageResource(R.mipmap.box_red);
            iv_bottom.setImageResource(R.mipmap.dai_red);

            int color = ContextCompat.getColor(context,R.color.red);

            top_bg.setBackgroundColor(color);
            bg_center.setBackgroundColor(color);

            tv_welcome.setTextColor(ContextCompat.getColor(context,R.color.popup_coupon_title_vip));
            tv_welcome.setText("恭喜您成功加入云仓");

            tv_coupon_price.setTextColor(ContextCompat.getColor(context,R.color.popup_coupon_title_vip));
            tv_coupon_price.setText("获得价值1000元全场通用券");

            btn_receive.setBackgroundResource(R.drawable.s_gradient_yellowish_4r);
            btn_receive.setTextColor(ContextCompat.getColor(context,R.color.brown));

        }

        btn_receive.setOnClickListener(clickListener);
        // Close only dismisses; it does not notify clickListener.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A LinearLayoutManager built with only a context lays the items out vertically.
        rv_coupon.setLayoutManager(new LinearLayoutManager(context));
        rv_coupon.setAdapter(new CouponPopupAdapter(coupons));

    }
}
