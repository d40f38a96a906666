/*
 * Callback interface with two no-argument methods, one for each side's click.
 */
package com.solletix.taobaocang.P_interface;

public interface DialogLRClickListener {

    void onLeftClick();

    void onRightClick();
}
