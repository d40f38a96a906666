/*
 * Parses a JSON string into a UserInfoBean with Gson and returns null instead of throwing.
 */
package com.solletix.taobaocang.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solletix.taobaocang.bean.UserInfoBean;

public class GsonUtils {

    /**
     * 解析用户信息Json字符串
     */
    public static UserInfoBean parseUser(String jsonData) {
        UserInfoBean bean = null;
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                Gson gson = new Gson();
                bean = gson.fromJson(jsonData, UserInfoBean.class);
            }
        } catch (RuntimeException e) {
            // Gson reports malformed JSON as runtime exceptions. These, like empty input, give
            // null, so callers must check the result.
            bean = null;
        }
        return bean;
    }
}
