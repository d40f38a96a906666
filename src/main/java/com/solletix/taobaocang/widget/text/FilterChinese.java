/*
 * Keeps only the inserted characters in U+4E00..U+9FA5 and drops the rest, instead of rejecting
 * the whole edit.
 */
package com.solletix.taobaocang.widget.text;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only Chinese characters into the field; anything else typed or pasted is dropped.
 */
public class FilterChinese implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Tests one UTF-16 char at a time, so anything outside the range, surrogate pairs
            // included, is dropped.
            if (c >= '\u4e00' && c <= '\u9fa5') kept.append(c);
        }
        // null accepts the source unchanged when nothing was dropped; otherwise the filtered text
        // is inserted, e.g. pasting "a中b" inserts "中".
        return kept.length() == end - start ? null : kept;
    }
}
