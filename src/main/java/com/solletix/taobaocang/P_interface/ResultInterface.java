/*
 * Two-outcome callback: ok() receives a result string, and no() receives a message string.
 */
package com.solletix.taobaocang.P_interface;

public interface ResultInterface {
    void ok(String result);

    void no(String msg);
}
