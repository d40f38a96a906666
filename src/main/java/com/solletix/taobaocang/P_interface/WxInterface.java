/*
 * Exposes native app features to Weex pages, which call the @JSMethod methods from JavaScript.
 * Most methods pass their arguments straight to ToActivity navigation. Others read or write
 * SPUtils preferences, register the push device id with the server, build share cards, report
 * notification state back through a JSCallback, or start PurchaseActivity. Several methods use
 * AppManager's current activity as the context for sharing, closing pages or launching screens.
 * The token that setAppToken stores under "sp_token" is what getUserInfo later checks to choose
 * between returning user JSON and opening the login screen.
 */
package com.solletix.taobaocang.P_interface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solletix.taobaocang.App;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.PurchaseActivity;
import com.solletix.taobaocang.activity.SettingUserInfoActivity;
import com.solletix.taobaocang.activity.SignActivity;
import com.solletix.taobaocang.base.ExtensionKt;
import com.solletix.taobaocang.bean.PurchaseItemBean;
import com.solletix.taobaocang.bean.UserInfoBean;
import com.solletix.taobaocang.bean.event.SchemeBean;
import com.solletix.taobaocang.manager.AppManager;
import com.solletix.taobaocang.manager.UserMannager;
import com.solletix.taobaocang.net.HttpApi;
import com.solletix.taobaocang.utils.EmptyUtils;
import com.solletix.taobaocang.utils.ImageUtils;
import com.solletix.taobaocang.utils.SPUtils;
import com.solletix.taobaocang.utils.ShareUtils;
import com.solletix.taobaocang.utils.ToActivity;
import com.socks.library.KLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WxInterface extends WXModule implements Serializable {


    private static final String TAG = "--WxInterface--";

    @JSMethod
    public void tokenInvalid() {
        KLog.d(TAG, "tokenInvalid: ");
        UserMannager.INSTANCE.logout();
    }


    @JSMethod
    public void toTopic(String topicId) {
        ToActivity.INSTANCE.toTopic(topicId);
    }

    @JSMethod
    public void toTopic2(String topicId, String themeUrl, String floorId) {
        // The JS argument order is (topicId, themeUrl, floorId), but ToActivity.toTopic takes
        // floorId before themeUrl, so the last two are swapped here on purpose.
        ToActivity.INSTANCE.toTopic(topicId, floorId, themeUrl);
    }

    @JSMethod
    public void toTopicActivity(String topicId, String imgUrl, String floorId) {
        // This swaps the last two arguments the same way toTopic2 does: imgUrl comes second from
        // JS but is passed third.
        ToActivity.INSTANCE.toTopicActivity(topicId, floorId, imgUrl);
    }

    @JSMethod
    public void toScheme(String scheme) {
        ToActivity.INSTANCE.toScheme(scheme);
    }

    @JSMethod
    public void openNewPage(String targetPage) {
        ToActivity.INSTANCE.toh5(targetPage);
    }

    /**
     * @param targetPage webUrl
     * @param xRefrsh    true 支持下拉刷新 false不支持下拉刷新
     */
    @JSMethod
    public void openNewPage(String targetPage, String xRefrsh) {
        // Only the exact lowercase string "true" turns pull-to-refresh on. Null, empty, "TRUE" or
        // "1" all take the false branch.
        if (EmptyUtils.Companion.isNotEmpty(xRefrsh) && "true".equals(xRefrsh)) {
            ToActivity.INSTANCE.toh5(targetPage, "", true);
        } else {
            ToActivity.INSTANCE.toh5(targetPage, "", false);
        }
    }

    /**
     * 首页tab兼容打开H5方法
     *
     * @param targetPage webUrl
     */
    @JSMethod
    public void toHomeOpenNewPage(String targetPage) {
        ToActivity.INSTANCE.toHomeRecommend();
        EventBus.getDefault().postSticky(new SchemeBean("solletix://post/H5?url=" + targetPage));
    }


    @JSMethod
    public void toGoodsDetialSeckill(String productStockId, String spec) {
        // This opens the same detail screen as toGoodsDetial, but forwards spec where that method
        // passes an empty string.
        ToActivity.INSTANCE.toGoodsDetail(productStockId, spec, false);
    }

    /**
     * 登录后，调用此方法，传token给APP
     *
     * @param token
     */
    @JSMethod
    public void setAppToken(String token) {

        // The push id saved under "push_id" (or "" if none is stored) is the only field sent to
        // bindDeviceId. The request runs asynchronously, its response is ignored and failures are
        // only logged, so the token below is saved whether or not binding succeeds.
        String deviceToken = (String) SPUtils.get(App.getInstance(), "push_id", "");
        Map<String, String> map = new HashMap<>();
        map.put("deviceToken", deviceToken);
        ExtensionKt.sMain(HttpApi.INSTANCE.start().bindDeviceId(map)).subscribe(baseResponse -> {

        }, throwable -> KLog.e(TAG, "bindDeviceId: " + throwable.getMessage()));

        // getUserInfo treats any non-empty value under this key as logged in.
        SPUtils.put(App.getInstance(), "sp_token", token);

    }

    @JSMethod
    public void toVipGoodsList(String seriesId) {
        ToActivity.INSTANCE.toVIPList(seriesId);
    }

    @JSMethod
    public void toSearch() {
        ToActivity.INSTANCE.toSearch(false);
    }

    @JSMethod
    public void toGoodsDetial(String productStockId) {
        ToActivity.INSTANCE.toGoodsDetail(productStockId, "", false);
    }

    @JSMethod
    public void toStore() {
        ToActivity.INSTANCE.toStroe();
    }

    /**
     * 分享动态建立分享
     *
     * @param title         卡片标题
     * @param description   卡片描述
     * @param shareTargeUrl 分享内容URL
     */
    @JSMethod
    public void doShare(String title, String description, String shareTargeUrl) {

        // With no foreground activity there is nothing to host the share, so the call returns
        // without feedback. An empty URL shows a toast instead.
        if (AppManager.getAppManager().currentActivity() == null) return;

        if (EmptyUtils.Companion.isEmpty(shareTargeUrl)) {
            ExtensionKt.toast("分享链接错误");
            return;
        }

        // The current activity is read again inside the callbacks, so the share opens on whichever
        // activity is in front when the bitmap is ready. That may not be the one checked above.
        Observable.just("").observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(s -> {

            ImageUtils.createBitmap(AppManager.getAppManager().currentActivity(), R.mipmap.share_img2, new OKBitmapListener() {
                @Override
                public void complete(Bitmap bitmap) {
                    // The last argument selects the share mode; doSeckillShare makes the same call
                    // with 2.
                    ShareUtils.INSTANCE.shardLink(AppManager.getAppManager().currentActivity(), bitmap, title, description, shareTargeUrl, 0);

                }
            });
        });
    }


    @JSMethod
    public void doSeckillShare(String title, String description, String shareTargeUrl) {

        // This repeats doShare step for step; the only difference is that the last shardLink
        // argument is 2 instead of 0.
        if (AppManager.getAppManager().currentActivity() == null) return;

        if (EmptyUtils.Companion.isEmpty(shareTargeUrl)) {
            ExtensionKt.toast("分享链接错误");
            return;
        }

        Observable.just("").observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(s -> {

            ImageUtils.createBitmap(AppManager.getAppManager().currentActivity(), R.mipmap.share_img2, new OKBitmapListener() {
                @Override
                public void complete(Bitmap bitmap) {
                    ShareUtils.INSTANCE.shardLink(AppManager.getAppManager().currentActivity(), bitmap, title, description, shareTargeUrl, 2);

                }
            });
        });
    }


    /**
     * 获取用户信息，未登录时跳转登录页
     *
     * @param userInfoCallback
     */
    @JSMethod
    public void getUserInfo(JSCallback userInfoCallback) {
        KLog.d(TAG, "getUserInfo: ");
        // With a non-empty token, the UserMannager user is serialized by Gson and passed to JS as
        // a JSON string. Without a token the callback is never invoked, so the page gets no reply
        // and the login screen opens instead.
        String token = (String) SPUtils.get(App.getInstance(), "sp_token", "");
        if (EmptyUtils.Companion.isNotEmpty(token)) {
            UserInfoBean userInfoBean = UserMannager.INSTANCE.getUser();
            String result = new Gson().toJson(userInfoBean);
            KLog.d(TAG, "getUserInfo: " + result);
            userInfoCallback.invoke(result);
        } else {
            ToActivity.INSTANCE.toLogin();
        }
    }

    /**
     * 关闭页面
     *
     * @param pageCode 页面code
     *                 1.个人资料 2.签约 3.团队邀请 4.微信支付 5.普通H5 6. 社群二维码
     */
    @JSMethod
    public void closePage(String pageCode) {

        // Only codes 3 and 4 navigate first; code 4 opens home and then the order list. Every
        // code, including null or unknown ones, then finishes the front activity. Calling
        // "3".equals(pageCode) keeps a null code from throwing.
        if ("3".equals(pageCode)) {
            ToActivity.INSTANCE.toHomeRecommend();
        } else if ("4".equals(pageCode)) {

            ToActivity.INSTANCE.toHomeRecommend();
            ToActivity.INSTANCE.toOrder();
        }

        if (AppManager.getAppManager().currentActivity() != null)
            AppManager.getAppManager().currentActivity().finish();

    }


    /**0 = 全部 ，1 = 待支付，2 = 待发货，3=已发货，4=已完成，5=已取消
     * 跳到分类订单详情
     */
    @JSMethod
    public void toOrder(int index){
        ToActivity.INSTANCE.toOrder(index);
    }


    /**
     * 跳到首页
     */
    @JSMethod
    public void toHome(){
        ToActivity.INSTANCE.toHomeRecommend();
    }

    /**
     * 跳到首页
     */
    @JSMethod
    public void toHome(String type){

        // A null or empty type falls back to navigation tab "0".
        if (EmptyUtils.Companion.isNotEmpty(type))
            ToActivity.INSTANCE.toHomeNavigation(type);
        else
            ToActivity.INSTANCE.toHomeNavigation("0");
    }


    @JSMethod
    public void doOrderPay(String payCode, String payType) {
        ToActivity.INSTANCE.toPayOrder(payCode, payType);
    }

    /**
     * 指定支付成功和支付失败返回的H5页面
     *
     * @param payCode    交易单号
     * @param payType    支付单号
     * @param successUrl 支付成功后，返回到的H5地址
     * @param failUrl    支付失败后，返回到的H5地址
     */
    @JSMethod
    public void doOrderPayReturnH5(String payCode, String payType, String successUrl, String failUrl) {
        ToActivity.INSTANCE.toPayOrder(payCode, payType, successUrl, failUrl);
    }

    /**
     * @param taskType 1.个人资料 2.签约 3.团队邀请 4.微信支付 5.入户二维码 6. 社群二维码
     */
    @JSMethod
    public void toAchievedTask(int taskType) {

        // Task types share destinations in pairs: 3 and 4 open the same friend screen, and 5 and 6
        // the same card screen. Any other value does nothing.
        switch (taskType) {

            case 1://个人资料
                ToActivity.INSTANCE.to(SettingUserInfoActivity.class);
                break;
            case 2://签约
                ToActivity.INSTANCE.to(SignActivity.class);
                break;
            case 3://团队邀请
            case 4://微信支付
                ToActivity.INSTANCE.toIntervalFriend(true);
                break;

            case 5://入户二维码
            case 6://社群二维码
                ToActivity.INSTANCE.toIntervalOpenCard(true);
                break;
        }
    }

    /**
     * 是否开启了app通知
     */
    @JSMethod
    public void areNotificationsEnabled(JSCallback callback) {
        KLog.d(TAG, "areNotificationsEnabled: ");
        // The check reads the app-wide notification setting through the application context, so it
        // needs no activity. The boolean reaches JS through the callback.
        NotificationManagerCompat from = NotificationManagerCompat.from(App.getInstance());
        boolean b = from.areNotificationsEnabled();

        callback.invoke(b);
    }

    /**
     * 跳转设置app通知页面
     */
    @JSMethod
    public void requestNotificationsPermission() {
        KLog.d(TAG, "requestNotificationsPermission: ");

        // This does not prompt for a permission. It opens the system details page for the package
        // named by the current activity, where the user can change notification settings.
        Activity activity = AppManager.getAppManager().currentActivity();

        Intent intent = new Intent();
        //下面这种方案是直接跳转到当前应用的设置界面。
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);

    }

    @JSMethod
    public void doSeckillBuy(String productSkuId, String productName, String brandName, String specificationInfo,
                             String picAddress, String productType, String activePrice,
                             int count, int productStockId, int activeId) {

        KLog.d(TAG, "doSeckillBuy: ");
        // orderDetail is a one-element JSON array. For example, count 2, productStockId 15 and
        // productSkuId "a1" give [{"num":2,"productStockId":15,"id":"a1"}].
        JsonArray jsonArray = new JsonArray();
        PurchaseItemBean itemBean = new PurchaseItemBean();
        JsonObject jsonStr = new JsonObject();
        jsonStr.addProperty("num", count);
        jsonStr.addProperty("productStockId", productStockId);
        jsonStr.addProperty("id", productSkuId);
        jsonArray.add(jsonStr);
        PurchaseItemBean.Data data1 = new PurchaseItemBean.Data();
        data1.setProductName(productName);
        data1.setBrandName(brandName);
        data1.setCount(count);
        data1.setSize(specificationInfo);
        data1.setPicAddress(picAddress);
        data1.setProductType(productType);
        // Both the sell price and the black price are set to the activity price, so the purchase
        // screen receives two equal prices.
        data1.setSellPrice(activePrice);
        data1.setBlackPrice(activePrice);
        data1.setChartId("");
        itemBean.getData().add(data1);


        Map<String, Object> map = new HashMap<>();
        map.put("isBurialPoint", true);
        map.put("orderDetail", jsonArray.toString());
        map.put("activeId", activeId);
        map.put("goodsName", brandName);
        map.put("data", itemBean);

        // Without a foreground activity, the purchase screen is not opened and the call has no
        // effect.
        Activity currentActivity = AppManager.getAppManager().currentActivity();

        if (currentActivity != null) {

            Intent intent = new Intent(currentActivity, PurchaseActivity.class);
            intent.putExtra("isBurialPoint", true);
            intent.putExtra("orderDetail", jsonArray.toString());
            // activeId travels as a String extra, so 7 becomes "7". productStockId is sent only
            // inside orderDetail.
            intent.putExtra("activeId", activeId + "");
            // An empty brand name leaves out the goodsName extra, so the receiver gets no extra
            // rather than an empty string.
            if (!TextUtils.isEmpty(brandName))
                intent.putExtra("goodsName", brandName);
            // This putExtra compiles only because PurchaseItemBean is Serializable or Parcelable.
            // The single Data entry added above is the whole item list.
            intent.putExtra("data", itemBean);
            currentActivity.startActivity(intent);
        }
    }

}
