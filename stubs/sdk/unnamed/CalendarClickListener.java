// Stand-in for the jeek calendar widget's click listener (the app's name for it), which no registry
// serves; months count from 0. See MonthCalendarView.
package unnamed;

public interface CalendarClickListener {
    void onMonthChanged(int year, int month, int day);

    void onDayClick(int year, int month, int day);
}
