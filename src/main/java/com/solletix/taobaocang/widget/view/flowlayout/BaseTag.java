/*
 * Supplies the text and enabled state that WrapTextLayout reads when it builds each chip.
 */
package com.solletix.taobaocang.widget.view.flowlayout;

/**
 * An item shown as a tag in WrapTextLayout.
 */
public interface BaseTag {
    String getTagName();

    /** False shows the tag greyed out and ignores taps on it. */
    boolean clickEnable();
}
