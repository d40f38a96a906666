/*
 * Callback interface whose single complete() method takes no arguments.
 */
package com.solletix.taobaocang.P_interface;

public interface CompleteListener {
    void complete();
}
