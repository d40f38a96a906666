/*
 * Lets the user pick a selling price rule from a two-column grid of presets, or type a percentage
 * or an amount into two fields placed as the grid's footer. One selection is tracked in
 * checkPosition: a preset index, -1 for the percentage field or -2 for the amount field, set by
 * item clicks and by either field gaining focus. The buttons only report to DialogLRClickListener;
 * the caller then reads getCheckPosition and getCheckData to learn the choice.
 */
package com.solletix.taobaocang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solletix.taobaocang.P_interface.DialogLRClickListener;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.adapter.SetSellingItemAdapter;
import com.solletix.taobaocang.bean.AddPriceItemBean;
import com.solletix.taobaocang.utils.EmptyUtils;

import java.util.ArrayList;

public class SetSellingPriceDialog extends Dialog implements View.OnClickListener {
    private final ArrayList<AddPriceItemBean> addPriceItemBeans;
    private final Context context;
    private RecyclerView rv_price;
    /**
     * Preset index when zero or more; -1 means the percentage field and -2 the amount field.
     * Starts at 0 before any choice is made.
     */
    private int checkPosition;
    private EditText et_persent, et_money;
    private View ll_add_persent, tv_persent_unit, ll_add_money, tv_money_unit;
    private DialogLRClickListener listener;
    private String checkData;
    private SetSellingItemAdapter setSellingItemAdapter;

    public int getCheckPosition() {
        return checkPosition;
    }

    /**
     * Returns the trimmed text of the chosen field, or for a preset its id as a string; e.g.
     * checkPosition 3 gives the id of the fourth preset.
     */
    public String getCheckData() {
        if (checkPosition == -1) {
            return et_persent.getText().toString().trim();
        } else if (checkPosition == -2) {
            return et_money.getText().toString().trim();
        } else{
            return ""+addPriceItemBeans.get(checkPosition).getId();
        }
    }

    public SetSellingPriceDialog(Context context, ArrayList<AddPriceItemBean> addPriceItemBeans, DialogLRClickListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.addPriceItemBeans = addPriceItemBeans;
        this.listener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_selling_price);
        rv_price = findViewById(R.id.rv_price);

        initFooter();

        findViewById(R.id.dialog_leftbutton).setOnClickListener(this);
        findViewById(R.id.dialog_rightbutton).setOnClickListener(this);
    }

    private void initFooter() {
        rv_price.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        setSellingItemAdapter = new SetSellingItemAdapter(addPriceItemBeans);
        rv_price.setAdapter(setSellingItemAdapter);

        // Clicking a preset selects it by its adapter position.
        setSellingItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setCheckIem(position);
            }
        });
        // Inflated with no parent and added as the adapter footer, so the two input fields scroll
        // after the last preset.
        View view = View.inflate(context, R.layout.footer_set_selling_price, null);
        ll_add_persent = view.findViewById(R.id.ll_add_persent);
        ll_add_money = view.findViewById(R.id.ll_add_money);
        et_persent = view.findViewById(R.id.et_persent);
        tv_persent_unit = view.findViewById(R.id.tv_persent_unit);
        et_money = view.findViewById(R.id.et_money);
        tv_money_unit = view.findViewById(R.id.tv_money_unit);
        et_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the amount field selects it as -2, replacing any preset.
                if (hasFocus) {
                    setCheckIem(-2);
                }
                // The highlighted background follows focus, not the stored choice.
                ll_add_money.setBackgroundResource(hasFocus ? R.mipmap.choose_price : R.drawable.s_gray_line);
                String name = et_money.getText().toString().trim();
                // The unit label hides only when the field is both empty and unfocused; e.g.
                // typing "5" and then leaving the field keeps it shown.
                if (EmptyUtils.Companion.isEmpty(name) && !hasFocus) {
                    tv_money_unit.setVisibility(View.GONE);
                } else {
                    tv_money_unit.setVisibility(View.VISIBLE);
                }
            }

        });
        et_persent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the percentage field selects it as -1.
                    setCheckIem(-1);
                }
                ll_add_persent.setBackgroundResource(hasFocus ? R.mipmap.choose_price : R.drawable.s_gray_line);
                String name = et_persent.getText().toString().trim();
                if (EmptyUtils.Companion.isEmpty(name) && !hasFocus) {
                    tv_persent_unit.setVisibility(View.GONE);
                } else {
                    tv_persent_unit.setVisibility(View.VISIBLE);
                }
            }

        });

        setSellingItemAdapter.addFooterView(view);
    }

    /**
     * Keeps exactly one preset checked when position is an index. Negative positions uncheck all.
     * Only the choice is recorded when the list is empty or the adapter is not built yet.
     */
    private void setCheckIem(int position) {
        if (!EmptyUtils.Companion.isNotEmpty(addPriceItemBeans) || setSellingItemAdapter == null) {
            checkPosition = position;
            return;
        }
        for (int i = 0; i < addPriceItemBeans.size(); i++) {
            addPriceItemBeans.get(i).setCheck(position == i ? true : false);
        }
        // Picks the cheapest refresh: from a preset to a field only the old preset's row is
        // redrawn, e.g. checkPosition 2 to -1 updates row 2; between the two fields no row
        // changes; any move to a preset redraws all rows.
        if (checkPosition>=0&&position<0) {
            setSellingItemAdapter.notifyItemChanged(checkPosition);
        }else if (checkPosition<0&&position<0) {

        } else {
            setSellingItemAdapter.notifyDataSetChanged();
        }
        // Stored last, because the branches above compare against the previous choice.
        checkPosition = position;
    }


    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Full screen width, content height, centered, with zero decor padding.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_leftbutton://取消键
                // Cancel dismisses only when a listener is set; without one the dialog stays open.
                if (listener != null) {
                    listener.onLeftClick();
                    dismiss();
                }
                break;
            case R.id.dialog_rightbutton://确定键
                // Confirm does not dismiss here; the dialog stays open after onRightClick returns
                // unless it is closed elsewhere.
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
            default:
                break;
        }
    }

}
