/*
 * Callback that receives a selected result's id as a string.
 */
package com.solletix.taobaocang.dialog.area;

public interface OnSelectedResultCallBack {
    void onResult(String id);
}
