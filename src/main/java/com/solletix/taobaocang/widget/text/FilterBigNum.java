/*
 * Checks the whole text an edit would produce against max and rejects that edit as a whole instead
 * of trimming it.
 */
package com.solletix.taobaocang.widget.text;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit that would make the number in the field greater than max.
 */
public class FilterBigNum implements InputFilter {
    private final int max;

    public FilterBigNum(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text after the edit: dest before dstart, the new characters, then dest after
        // dend; e.g. dest "12" with "5" typed at the end gives "125".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        try {
            // Empty replaces the inserted text with nothing, and null keeps the edit as typed;
            // with max 100, "125" is blocked.
            if (Double.parseDouble(result) > max) return "";
        } catch (NumberFormatException e) {
            // Not a number yet (empty or a lone "."): nothing to cap.
        }
        return null;
    }
}
