/*
 * Generic wrapper for every reply. The send helpers test code through isOk and hand the whole
 * object to callers, who read data. A field missing from the reply keeps Java's default of 0 or
 * null.
 */
package com.solletix.taobaocang.bean;

/**
 * Every reply of the shop server: code 0 is success (see EmptyUtils.checkHttpResult), msg the
 * server's message, data the payload, count a total some list endpoints report,
 * totalAccount the total over all tabs.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;
    private float count;
    private float totalAccount;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public float getCount() {
        return count;
    }

    public float getTotalAccount() {
        return totalAccount;
    }
}
