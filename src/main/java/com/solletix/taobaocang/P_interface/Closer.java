/*
 * Callback interface whose single onClose() method takes no arguments.
 */
package com.solletix.taobaocang.P_interface;

public interface Closer {

    void onClose();
}
