// Stand-in for the jeek calendar widget's month calendar, which no registry serves: "<" and ">" step
// through the months (the chosen day number carries over), one MonthView shows the month, and the
// flag bitmap marks days of the shown month. Months count from 0.
package com.jeek.calendar.widget.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;

import unnamed.CalendarClickListener;

public class MonthCalendarView extends LinearLayout {
    private CalendarClickListener listener;
    private MonthView monthView;

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(stepButton("<", -1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(stepButton(">", 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar);
        Calendar today = Calendar.getInstance();
        show(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private Button stepButton(String text, int months) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(monthView.getSelectYear(), monthView.getSelectMonth(), 1);
            month.add(Calendar.MONTH, months);
            show(month.get(Calendar.YEAR), month.get(Calendar.MONTH), monthView.getSelectDay());
            if (listener != null) {
                listener.onMonthChanged(monthView.getSelectYear(), monthView.getSelectMonth(), monthView.getSelectDay());
            }
        });
        return button;
    }

    private void show(int year, int month, int day) {
        if (monthView != null) {
            removeView(monthView);
        }
        monthView = new MonthView(this, year, month, day);
        addView(monthView);
    }

    void onDayClick(MonthView view) {
        if (listener != null) {
            listener.onDayClick(view.getSelectYear(), view.getSelectMonth(), view.getSelectDay());
        }
    }

    public void setOnCalendarClickListener(CalendarClickListener listener) {
        this.listener = listener;
    }

    public MonthView getCurrentMonthView() {
        return monthView;
    }

    /** Marks the shown month's days whose bit (day - 1) is set. */
    public void setMonthFlagBitmap(int bitmap) {
        monthView.setFlags(bitmap);
    }
}
