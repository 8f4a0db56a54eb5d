// Stand-in for the WeekdaysPicker widget (com.dpro.widgets), which no registry serves: seven day
// toggles, Sunday to Saturday, none chosen at first.
package com.dpro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekdaysPicker extends LinearLayout {
    private final ToggleButton[] days = new ToggleButton[7];

    public WeekdaysPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            ToggleButton button = new ToggleButton(context);
            button.setTextOn(names[day]);
            button.setTextOff(names[day]);
            button.setChecked(false);
            days[day - 1] = button;
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** The chosen days as Calendar day numbers (SUNDAY = 1 to SATURDAY = 7), in week order. */
    public List<Integer> getSelectedDays() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            if (days[i].isChecked()) {
                selected.add(i + 1);
            }
        }
        return selected;
    }

    public void setSelectedDays(List<Integer> selected) {
        for (int i = 0; i < days.length; i++) {
            days[i].setChecked(selected.contains(i + 1));
        }
    }
}
