// Stand-in for Android-PickerView (com.bigkoo.pickerview), a library no registry here serves:
// given the picker's custom layout once inflated, to hook up its own buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
