// Stand-in for the jeek calendar widget's month page, which no registry serves: weekday headings and
// one cell per day; a tapped day becomes the chosen one. Chosen day: blue; flagged days: orange.
package com.jeek.calendar.widget.calendar.month;

import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class MonthView extends GridLayout {
    private final int year;
    private final int month;
    private final TextView[] cells;
    private int selectDay;
    private int flags;

    MonthView(MonthCalendarView owner, int year, int month, int day) {
        super(owner.getContext());
        this.year = year;
        this.month = month;
        setColumnCount(7);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            addCell(names[d]).setTextColor(0xFF757575);
        }
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++) {
            addCell("");
        }
        cells = new TextView[first.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int d = 1; d <= cells.length; d++) {
            int clicked = d;
            cells[d - 1] = addCell(String.valueOf(d));
            cells[d - 1].setOnClickListener(v -> {
                selectDay = clicked;
                paint();
                owner.onDayClick(this);
            });
        }
        selectDay = Math.min(day, cells.length);
        paint();
    }

    private TextView addCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
        params.width = 0;
        addView(cell, params);
        return cell;
    }

    void setFlags(int bitmap) {
        flags = bitmap;
        paint();
    }

    private void paint() {
        for (int d = 1; d <= cells.length; d++) {
            boolean flagged = (flags & (1 << (d - 1))) != 0;
            cells[d - 1].setBackgroundColor(d == selectDay ? 0xFF1E88E5 : flagged ? 0xFFFFB74D : 0);
            cells[d - 1].setTextColor(d == selectDay ? 0xFFFFFFFF : 0xFF212121);
        }
    }

    public int getSelectYear() {
        return year;
    }

    /** From 0 (January). */
    public int getSelectMonth() {
        return month;
    }

    public int getSelectDay() {
        return selectDay;
    }
}
