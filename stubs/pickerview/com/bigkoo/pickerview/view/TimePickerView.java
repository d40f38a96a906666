// Stand-in for Android-PickerView (com.bigkoo.pickerview), a library no registry here serves:
// a date picker laid over the decor view: the app's layout on top, then a NumberPicker wheel for each
// field shown; returnData hands the chosen date, kept within the range, to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final ViewGroup decorView;
    private final Calendar startDate;
    private final Calendar endDate;
    private final FrameLayout root;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          ViewGroup decorView, boolean[] type, Calendar startDate, Calendar endDate, int dividerColor) {
        this.listener = listener;
        this.decorView = decorView;
        this.startDate = startDate;
        this.endDate = endDate;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setClickable(true);
        root.setOnClickListener(v -> dismiss());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);
        root.addView(content, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        View custom = LayoutInflater.from(context).inflate(layoutRes, content, false);
        content.addView(custom);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        content.addView(row);
        int[][] bounds = {{startDate == null ? 1900 : startDate.get(Calendar.YEAR), endDate == null ? 2100 : endDate.get(Calendar.YEAR)},
                {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(bounds[i][0]);
            wheel.setMaxValue(bounds[i][1]);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= 29) {
                // Only the divider colour's alpha is used here: a transparent colour hides the
                // divider, and any other colour gives the platform's divider at height 2. The
                // library draws its dividers in the given colour.
                wheel.setSelectionDividerHeight(Color.alpha(dividerColor) == 0 ? 0 : 2);
            }
            if (i < 2) wheel.setOnValueChangedListener((p, o, n) -> fitDays());
            row.addView(wheel, new LinearLayout.LayoutParams(0, -2, 1));
            wheels[i] = wheel;
        }
        setDate(Calendar.getInstance());
        if (customListener != null) customListener.customLayout(custom);
    }

    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
        if (wheels[2] != null) wheels[2].setMaxValue(31);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) wheels[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        fitDays();
    }

    // The day wheel runs to the last day of the month the other wheels show.
    private void fitDays() {
        if (wheels[2] == null) return;
        Calendar c = read();
        c.set(Calendar.DAY_OF_MONTH, 1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar read() {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) c.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        return c;
    }

    public void returnData() {
        Calendar c = read();
        // Only the year wheel is bounded by the range here, so a date outside the range is clamped
        // when it is returned. The library instead narrows the month and day wheels at the ends of
        // the range.
        if (startDate != null && c.before(startDate)) c = startDate;
        if (endDate != null && c.after(endDate)) c = endDate;
        // The library passes the view that was given to show(View), or null, instead of the
        // overlay root.
        listener.onTimeSelect(c.getTime(), root);
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    public void show() {
        if (!isShowing()) decorView.addView(root, new ViewGroup.LayoutParams(-1, -1));
    }

    public void dismiss() {
        decorView.removeView(root);
    }
}
