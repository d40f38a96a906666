/*
 * Callback interface whose single cancel() method takes no arguments.
 */
package com.solletix.taobaocang.P_interface;

public interface CancelListener {

    void cancel();
}
