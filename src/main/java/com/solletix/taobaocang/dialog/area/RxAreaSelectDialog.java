/*
 * A full-width dialog anchored to the bottom of the screen that lets the user pick a province,
 * then a city, then a district from the list AreaParser returns for the given type, and reports
 * the choice as one "province#city#district" string. One RecyclerView is switched between three
 * adapters. A TabLayout shows one tab per chosen level plus a trailing "请选择" tab, and tapping a
 * tab reloads that level's list. The three position fields hold the chosen index at each level and
 * are shared by the item listeners, the tab listener and the preselection path.
 */
package com.solletix.taobaocang.dialog.area;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.utils.EmptyUtils;

import java.util.List;

public class RxAreaSelectDialog extends Dialog {
    private OnSelectedResultCallBack resultCallBack;
    private AreaAdapter mAdapter;
    private Area2Adapter mAdapter2;
    private Area3Adapter mAdapter3;
    private LinearLayoutManager manager;
    private List<AreaBean> provinceList;
    /**
     * Indices into provinceList, that province's cityList and that city's areaList; all start at
     * 0, and each pick at a higher level resets the lower ones to 0.
     */
    private int positionLevel1;
    private int positionLevel2;
    private int positionLevel3;
    private View mContentView;
    ImageView mIvClose;
    TabLayout mTlTitle;
    RecyclerView mRv;

    /**
     * Passed to AreaParser.getProvinceList; the first constructor never sets it, so it stays 0
     * there.
     */
    private int type;
    /**
     * Optional preselection names; a non-empty province makes the dialog open on the district list
     * with matching items checked, and a name that matches nothing leaves that level's index at 0.
     */
    private String province;
    private String city;
    private String regin;


    /**
     * Sets no type and no preselection, so the dialog starts on the province list for type 0.
     */
    public RxAreaSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        init(context);
    }

    public RxAreaSelectDialog(Context context, int type) {
        super(context, R.style.RxDialog);
        this.type = type;
        init(context);
    }

    public RxAreaSelectDialog(Context context, int type, String province, String city, String regin) {
        super(context, R.style.RxDialog);
        this.type = type;
        this.province = province;
        this.city = city;
        this.regin = regin;
        init(context);
    }

    public void setResultCallBack(OnSelectedResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    private void init(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_dialog, null);
        mIvClose = (ImageView) mContentView.findViewById(R.id.iv_close);
        mTlTitle = (TabLayout) mContentView.findViewById(R.id.tl_title);
        mRv = mContentView.findViewById(R.id.rv);
        setContentView(mContentView);
        // Must run after the views above are looked up, since initView uses mTlTitle, mRv and
        // mIvClose.
        initView();

        // Full width plus bottom gravity makes the window behave like a bottom sheet.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.Dialog_ChooseAddress_Animation);
        window.setGravity(Gravity.BOTTOM);

    }

    private void initView() {
        // Check flags are set directly on the beans of this list, so they drive which item each
        // adapter shows as chosen.
        provinceList = AreaParser.getInstance().getProvinceList(type);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAdapter = new AreaAdapter(R.layout.item_area);
        mAdapter2 = new Area2Adapter(R.layout.item_area);
        mAdapter3 = new Area3Adapter(R.layout.item_area);

        manager = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(manager);
        mRv.setAdapter(mAdapter);

        // Both branches run before the tab listener is registered below, so selecting a tab here
        // does not load a list; the adapter has to be set explicitly.
        if (!EmptyUtils.Companion.isEmpty(province)) {
            setSeletedData();
        } else {
            addChooseTab();
            mAdapter.setNewData(provinceList);
            mRv.setAdapter(mAdapter);
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions are stored before the tabs are rebuilt because selecting the new "请选择"
                // tab runs the tab listener, which reads positionLevel1 to load the city list.
                positionLevel1 = position;
                positionLevel2 = 0;
                positionLevel3 = 0;
                // Clearing every flag first keeps exactly one province checked.
                for (AreaBean bean : provinceList) {
                    bean.setCheck(false);
                }
                provinceList.get(position).setCheck(true);

                mTlTitle.removeAllTabs();
                mTlTitle.addTab(mTlTitle.newTab().setText(provinceList.get(position).getProvinceName()));

                addChooseTab();

                List<AreaBean.CityListBean> cityList = provinceList.get(position).cityList;
                mAdapter2.setNewData(cityList);
                mRv.scrollToPosition(0);
                mRv.setAdapter(mAdapter2);
            }
        });
        mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Resetting positionLevel3 keeps a district index from an earlier city from being
                // used against this city's shorter or longer list.
                positionLevel2 = position;
                positionLevel3 = 0;
                for (AreaBean.CityListBean bean : provinceList.get(positionLevel1).cityList) {
                    bean.setCheck(false);
                }
                provinceList.get(positionLevel1).cityList.get(positionLevel2).setCheck(true);
                mTlTitle.removeAllTabs();
                mTlTitle.addTab(mTlTitle.newTab().setText(provinceList.get(positionLevel1).getProvinceName()));
                mTlTitle.addTab(mTlTitle.newTab().setText(provinceList.get(positionLevel1).cityList.get(positionLevel2).cityName));
                addChooseTab();
                List<AreaBean.CityListBean.AreaListBean> areaList = provinceList.get(positionLevel1).cityList.get(positionLevel2).areaList;
                mAdapter3.setNewData(areaList);
                mRv.setAdapter(mAdapter3);
                mRv.scrollToPosition(0);
            }
        });
        mAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                positionLevel3 = position;
                for (AreaBean.CityListBean.AreaListBean bean : provinceList.get(positionLevel1).cityList.get(positionLevel2).areaList) {
                    bean.setCheck(false);
                }
                provinceList.get(positionLevel1).cityList.get(positionLevel2).areaList.get(positionLevel3).setCheck(true);
                // Redraws the district rows so the new check shows before the dialog closes.
                mAdapter3.notifyDataSetChanged();
                mTlTitle.removeAllTabs();
                mTlTitle.addTab(mTlTitle.newTab().setText(provinceList.get(positionLevel1).getProvinceName()));
                mTlTitle.addTab(mTlTitle.newTab().setText(provinceList.get(positionLevel1).cityList.get(positionLevel2).cityName));
                // Adding the district tab as selected makes the tab listener reload the district
                // list at positionLevel3.
                TabLayout.Tab newTab = mTlTitle.newTab();
                mTlTitle.addTab(newTab.setText(provinceList.get(positionLevel1).cityList.get(positionLevel2).areaList.get(positionLevel3).areaName), true);
                TabLayoutUtil.reflex(mTlTitle);
                // The callback is optional. For province "A", city "B" and district "C" it
                // receives "A#B#C". The dialog closes either way.
                if (resultCallBack != null) {
                    String province = provinceList.get(positionLevel1).getProvinceName();
                    String city = provinceList.get(positionLevel1).cityList.get(positionLevel2).cityName;
                    String county = provinceList.get(positionLevel1).cityList.get(positionLevel2).areaList.get(positionLevel3).areaName;
                    resultCallBack.onResult(province + "#" + city + "#" + county);
                }
                dismiss();
            }
        });
        // Scrollable mode lets the tabs keep their text-based widths instead of being squeezed to
        // fit.
        mTlTitle.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTlTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // At most three tabs ever exist, so index 0 shows provinces, 1 shows the cities of
                // positionLevel1, and anything else shows that city's districts, each scrolled to
                // its stored index.
                int position = tab.getPosition();
                if (position == 0) {
                    mAdapter.setNewData(provinceList);
                    mRv.setAdapter(mAdapter);
                    mAdapter.moveToPosition(manager, positionLevel1);
                } else if (position == 1) {
                    mAdapter2.setNewData(provinceList.get(positionLevel1).cityList);
                    mRv.setAdapter(mAdapter2);
                    mAdapter2.moveToPosition(manager, positionLevel2);
                } else {
                    mAdapter3.setNewData(provinceList.get(positionLevel1).cityList.get(positionLevel2).areaList);
                    mRv.setAdapter(mAdapter3);
                    mAdapter3.moveToPosition(manager, positionLevel3);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Rebuilds three tabs from the given names, then finds each name by linear search, where the
     * first match wins, and checks it. Each search depends on the index the previous one found.
     */
    private void setSeletedData() {
        mTlTitle.removeAllTabs();
        mTlTitle.addTab(mTlTitle.newTab().setText(province));
        mTlTitle.addTab(mTlTitle.newTab().setText(city));
        TabLayout.Tab newTab = mTlTitle.newTab();
        mTlTitle.addTab(newTab.setText(regin), true);
        for (int i = 0; i < provinceList.size(); i++) {
            if (provinceList.get(i).getProvinceName().equals(province)) {
                positionLevel1 = i;
                provinceList.get(i).setCheck(true);
                break;
            }
        }
        for (int i = 0; i < provinceList.get(positionLevel1).cityList.size(); i++) {
            if (provinceList.get(positionLevel1).cityList.get(i).cityName.equals(city)) {
                positionLevel2 = i;
                provinceList.get(positionLevel1).cityList.get(i).setCheck(true);
                break;
            }
        }
        for (int i = 0; i < provinceList.get(positionLevel1).cityList.get(positionLevel2).areaList.size(); i++) {
            if (provinceList.get(positionLevel1).cityList.get(positionLevel2).areaList.get(i).areaName.equals(regin)) {
                positionLevel3 = i;
                provinceList.get(positionLevel1).cityList.get(positionLevel2).areaList.get(i).setCheck(true);
                break;
            }
        }

        // The district list is set directly because no tab listener is registered yet when this
        // runs.
        mAdapter3.setNewData(provinceList.get(positionLevel1).cityList.get(positionLevel2).areaList);
        mRv.setAdapter(mAdapter3);
        mAdapter3.moveToPosition(manager, positionLevel3);
    }

    /**
     * Appends a selected "请选择" placeholder tab after the chosen names, then resizes every tab to
     * its text.
     */
    private void addChooseTab() {
        TabLayout.Tab newTab = mTlTitle.newTab();
        mTlTitle.addTab(newTab.setText("请选择"), true);
        TabLayoutUtil.reflex(mTlTitle);
    }
}
