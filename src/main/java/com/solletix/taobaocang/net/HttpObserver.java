/*
 * Subclasses implement onSuccess and may override interceptToast and onError(code, msg); every
 * failure, from the server or the network, reaches that one onError. A value that is not a
 * BaseResponse always goes to onSuccess. onSubscribe and onComplete do nothing, so no subscription
 * is kept here.
 */
package com.solletix.taobaocang.net;

import android.text.TextUtils;
import android.widget.Toast;

import com.solletix.taobaocang.App;
import com.solletix.taobaocang.bean.BaseResponse;
import com.solletix.taobaocang.utils.EmptyUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a reply to onSuccess. A BaseResponse with a failing code goes to onError(code, msg)
 * instead, after a toast of its message unless interceptToast takes it; a failed request toasts
 * and goes to onError(NET_ERROR, msg). Java, so onError(code, msg) can be overridden with a
 * String or a String? message.
 */
public abstract class HttpObserver<T> implements Observer<T> {
    public static final int NET_ERROR = -100;

    public abstract void onSuccess(T t);

    /** True when the caller shows the failure itself, so no toast is shown. */
    public boolean interceptToast(int code, String msg) {
        return false;
    }

    public void onError(int code, String msg) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Only a code equal to EmptyUtils.CODE_OK succeeds; any other code is a failure, whatever
        // data came with it.
        if (t instanceof BaseResponse && ((BaseResponse<?>) t).getCode() != EmptyUtils.CODE_OK) {
            BaseResponse<?> response = (BaseResponse<?>) t;
            // A null message becomes empty, and toast skips empty text, so such a failure reaches
            // onError without a toast.
            String msg = response.getMsg() == null ? "" : response.getMsg();
            if (!interceptToast(response.getCode(), msg)) toast(msg);
            onError(response.getCode(), msg);
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        toast("网络不给力");
        // Every request failure reaches subclasses with code NET_ERROR and the same text; the
        // Throwable is not passed on.
        onError(NET_ERROR, "网络不给力");
    }

    @Override
    public void onComplete() {
    }

    private static void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
