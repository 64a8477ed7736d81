package com.solsadex.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class implements a calendar panel, which can also be a part of a popup dialog.
 */
public class JCalendarPanel extends JPanel implements ActionListener {

//////////////////////////////////////////////////////////////////////////////
//
//  STATIC VARIABLES
//
//////////////////////////////////////////////////////////////////////////////

    /**
     * Months in a year.
     */
    private static final int MONTH_COUNT = 12;

    /**
     * An array to store the number of days in different months of the year. 
     * As February varies from year to year this is handled separately. 
     * Note that February is set to 28 initially and updated to 29 for leap years.
     */
    private static final int[] NUM_DAYS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Last month of the year (zero-based).
     */
    private static final int LAST_MONTH = 11;

    /**
     * Days of the week.
     */
    private static final int DAY_COUNT = 7;

    /**
     * Space provided for the days of the month: 6 weeks, which covers every month
     * including the padding required before the first day of the month.
     */
    private static final int BUTTON_COUNT = 42;

//////////////////////////////////////////////////////////////////////////////
//
//  GLOBAL VARIABLES
//
//////////////////////////////////////////////////////////////////////////////
    
    /**
     * The days of the week.
     */
    private transient JLabel[] dayOfWeekLabel;

    /**
     * One button per day, maximum is 6 weeks.
     */
    private transient JButton[] days;

    /**
     * List of months for the current locale. This is used to populate the combo box.
     */
    private transient List<String> months;

    /**
     * The currently selected button.
     */
    private transient JButton selectedButton;

    /**
     * The grid that contains the calendar itself.
     */
    private transient JPanel calendarGridPanel;

    /**
     * The panel which contains the navigation buttons, the month combo box and the year label.
     */
    private transient JPanel headerPanel;

    /**
     * Stores the size of a cell on the grid. Calculated once on creation
     * and used thereafter.
     */
    private transient int cellHeight;

    /**
     * Stores the size of a cell on the grid. Calculated once on creation
     * and used thereafter.
     */
    private transient int cellWidth;

    /**
     * When calculating months, need to know which column contains sundays.
     */
    private transient int sundayColumnIndex;

    /**
     * The date that was selected.
     */
    private Date selectedDate;

    /**
     * Stores the current day in the selected month of the selected year. Selection
     * via navigation buttons and/or selection in day button array determines the selected 
     * day.
     */
    private transient int selectedDay;

    /**
     * Stores the current month in the selected year. The combo box controls the 
     * month.
     */
    private transient int selectedMonth;

    /**
     * Stores the year selected. Unless explicitly changed, defaults to the current
     * year on creation.
     */
    private transient int selectedYear;

    /**
     * Combo box used to store the months.
     */
    private transient JComboBox monthChoice;

    /**
     * Year next to combo box.
     */
    private transient JLabel yearLabel;

    /**
     * Navigation button to move calendar forward a year.
     */
    private transient JButton nextYearButton;

    /**
     * Navigation button to move calendar back a year.
     */
    private transient JButton prevYearButton;

    /**
     * Navigation button to move calendar forward a month.
     */
    private transient JButton nextMonthButton;

    /**
     * Navigation button to move calendar back a month.
     */
    private transient JButton prevMonthButton;

    /**
     * Support for managing listeners.
     */
    private transient PropertyChangeSupport changes;

    /**
     * Locale for every Calendar and formatter in this panel; it is never null once the constructor
     * has run.
     */
    private transient Locale usedLocale;

//////////////////////////////////////////////////////////////////////////////
//
//  CONSTRUCTORS
//
//////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor. Create a calendar with the calendar panel contained within.
     */
    public JCalendarPanel() {
        // A null locale makes the panel use the default locale.
        this(null);
    }

    /**
     * Constructor. Create a calendar with the calendar panel contained within.
     * 
     * @param locale The current locale.
     */
    public JCalendarPanel(final Locale locale) {
        super();

        usedLocale = locale != null ? locale : Locale.getDefault();

        // Initialization
        this.days = new JButton[BUTTON_COUNT];
        this.dayOfWeekLabel = new JLabel[DAY_COUNT];
        this.selectedButton = null;
        this.sundayColumnIndex = 0;
        this.months = new ArrayList<String>(MONTH_COUNT);
        selectedDate = new Date();
        changes = new PropertyChangeSupport(this);

        // Cell sizes come from the font current at construction and are not recomputed if the font
        // changes later.
        final FontMetrics fontMetrics = getFontMetrics(getFont());
        this.cellHeight = fontMetrics.getHeight() + 5;

        // 'WWW' is wide enough for the abbreviated day names of most locales.
        this.cellWidth = fontMetrics.stringWidth("WWW") + 5;

        // Panel for the calendar
        setLayout(new BorderLayout());

        // Create the main display panels.
        headerPanel = new JPanel();
        calendarGridPanel = new JPanel();
        // Set the layouts for the two panels.
        headerPanel.setLayout(new FlowLayout());
        // 49 cells: one row of 7 day-name labels plus 42 day buttons. The grid fills in add order,
        // so buildDays() must run before buildCells().
        calendarGridPanel.setLayout(new GridLayout(7, 7)); // day names row plus 6 weeks
        // Add the two panels into this panel.
        add(headerPanel, BorderLayout.NORTH);
        add(calendarGridPanel, BorderLayout.CENTER);

        // Tighten the margin around a button.
        final Insets insets = new Insets(1, 1, 1, 1);
        // Create the components.
        this.yearLabel = new JLabel("");
        this.nextMonthButton = new JButton(new ArrowIcon(1));
        this.nextMonthButton.setAlignmentY(Component.CENTER_ALIGNMENT);
        this.nextMonthButton.setMargin(insets);
        this.nextMonthButton.addActionListener(this);
        this.prevMonthButton = new JButton(new ArrowIcon(2));
        this.prevMonthButton.setAlignmentY(Component.CENTER_ALIGNMENT);
        this.prevMonthButton.setMargin(insets);
        this.prevMonthButton.addActionListener(this);
        this.nextYearButton = new JButton(new ArrowIcon(0));
        this.nextYearButton.setAlignmentY(Component.CENTER_ALIGNMENT);
        this.nextYearButton.setMargin(insets);
        this.nextYearButton.addActionListener(this);
        this.prevYearButton = new JButton(new ArrowIcon(3));
        this.prevYearButton.setAlignmentY(Component.CENTER_ALIGNMENT);
        this.prevYearButton.setMargin(insets);
        this.prevYearButton.addActionListener(this);

        // Create the months list of localized months.
        buildMonths();
        // Create the combo box. This needs a list of months first.
        this.monthChoice = new JComboBox(months.toArray());
        // The listener is added after construction, so the combo's initial selection fires nothing
        // here.
        this.monthChoice.addActionListener(this);

        // Add the main components into the header.
        headerPanel.add(prevYearButton);
        headerPanel.add(prevMonthButton);
        headerPanel.add(monthChoice);
        headerPanel.add(yearLabel);
        headerPanel.add(nextMonthButton);
        headerPanel.add(nextYearButton);

        // Add the days of the week and the buttons.
        buildDays();
        // buildCells() reads sundayColumnIndex, which buildDays() sets, so the two calls must stay
        // in this order.
        buildCells();

        // Refresh the panel with the current date.
        final Date date = new Date();
        // This fires a "selectedDate" change from inside the constructor, before any outside
        // listener can be registered.
        setSelectedDate(date);
    }

//////////////////////////////////////////////////////////////////////////////
//
//  METHODS
//
//////////////////////////////////////////////////////////////////////////////

    /**
     * An action has been performed (mouse click on a button etc). A navigation
     * button or the month combo box changes the displayed month or year; a click
     * on a day selects it, highlights its button, removes the highlight from the
     * previously selected one and fires property change events.
     *
     * @param event
     *                The ActionEvent event.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        final Object source = event.getSource();
        if (source == nextMonthButton) {
            nextMonth();
        } else if (source == prevMonthButton) {
            lastMonth();
        } else if (source == nextYearButton) {
            nextYear();
        } else if (source == prevYearButton) {
            lastYear();
        } else if (source == monthChoice) {
            final JComboBox combo = (JComboBox) source;
            // Combo indices are zero-based like Calendar.MONTH, because buildMonths() adds January
            // first.
            selectedMonth = combo.getSelectedIndex();
            setButtonState(selectedButton, false);
            selectedButton = null;
            // Clamp the day to the new month, e.g. 31 March switched to April gives 30 April.
            selectedDay = Math.min(selectedDay, getDaysInMonth(selectedMonth, selectedYear));
            final Calendar calendar = Calendar.getInstance(usedLocale);
            calendar.set(selectedYear, selectedMonth, selectedDay);
            setSelectedDate(calendar.getTime());
        } else if (source instanceof JButton) {

            for (int i = 0; i < BUTTON_COUNT; i++) {

                if (source == days[i]) {

                    if (selectedButton != null) {
                        setButtonState(selectedButton, false);
                    }

                    selectedButton = days[i];
                    setButtonState(selectedButton, true);
                    // The button text holds the day number that updateDisplay() wrote.
                    selectedDay = Integer.parseInt(days[i].getText());

                    final Calendar calendar = Calendar.getInstance(usedLocale);
                    calendar.set(selectedYear, selectedMonth, selectedDay);
                    // Passing true also fires POPUP_DIALOG_CHANGE, which only a click on a day
                    // does.
                    setSelectedDate(calendar.getTime(), true);
                    break;
                }
            }
        }
    }

    /**
     * Interface for the management of listeners.
     * 
     * @param listener
     *                The listener to be added.
     */
    @Override
    public void addPropertyChangeListener(final PropertyChangeListener listener) {

        // Field initialisers run after the superclass constructor, so listeners added during
        // super() find changes still null. They go to the component's own support instead.
        if (null != changes) {
            changes.addPropertyChangeListener(listener);
        } else {
            super.addPropertyChangeListener(listener);
        }
    }

    /**
     * Create the day of the month buttons.
     */
    private void buildCells() {

        // Create the buttons for days (add template first as place holders).
        int nextSundayColumn = this.sundayColumnIndex;

        for (int j = 0; j < BUTTON_COUNT; j++) {

            // Placeholder text and disabled state; updateDisplay() sets the real day numbers and
            // enables the buttons in use.
            final JButton button = new JButton("  ");
            button.setEnabled(false);
            button.setSize(this.cellWidth, this.cellHeight);
            button.addActionListener(this);
            button.setSelected(false);
            button.setBorderPainted(false);

            // Colour every Sunday column, e.g. sundayColumnIndex 6 colours buttons 6, 13, 20, 27,
            // 34 and 41.
            if (j == nextSundayColumn) {
                button.setForeground(RendererConstants.getInvalidForegroundColor());
                nextSundayColumn += DAY_COUNT;
            }

            calendarGridPanel.add(button);
            this.days[j] = button;
        }
    }

    /**
     * Create the day of week labels and add them to the component.
     */
    private void buildDays() {

        // Build the days.
        final Calendar calendar = Calendar.getInstance(usedLocale);
        // The cast expects the locale's date format to be a SimpleDateFormat, otherwise it throws
        // ClassCastException.
        final SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.FULL, usedLocale);
        formatter.applyPattern("EEE");

        boolean sundayFound = false;
        final int firstDayOfWeek = calendar.getFirstDayOfWeek();

        for (int j = 0; j < DAY_COUNT; j++) {

            // Only Sunday-first weeks are special; any other first day lays out Monday first, as
            // updateDisplay() does.
            if (firstDayOfWeek == Calendar.SUNDAY) {
                // June 1st 1997 is a Sunday.
                calendar.set(1997, Calendar.JUNE, j + 1);
            } else {
                // September 1st 1997 is a Monday.
                calendar.set(1997, Calendar.SEPTEMBER, j + 1);
            }

            // Only the first whitespace-separated token of the abbreviated day name is shown.
            final StringTokenizer tokenizer = new StringTokenizer(formatter.format(calendar.getTime()));
            final JLabel label = new JLabel(tokenizer.nextElement().toString(), SwingConstants.CENTER);
            label.setSize(this.cellWidth, this.cellHeight);

            // Only the first Sunday found is recorded; buildCells() colours that column.
            if (!sundayFound) {

                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    label.setForeground(RendererConstants.getInvalidForegroundColor());
                    this.sundayColumnIndex = j;
                    sundayFound = true;
                }
            }

            calendarGridPanel.add(label);
            this.dayOfWeekLabel[j] = label;
        }
    }

    /**
     * Construct the month list for the combo box.
     */
    private void buildMonths() {

        final Calendar calendar = Calendar.getInstance(usedLocale);
        final SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.FULL, usedLocale);
        formatter.applyPattern("MMMM");

        for (int i = 0; i < MONTH_COUNT; i++) {
            // Day 2 of each month of 1997, formatted with "MMMM" to give the full month name, so
            // entry i matches Calendar month i.
            calendar.set(1997, i, 2);
            months.add(formatter.format(calendar.getTime()));
        }
    }

    /**
     * Given a month, return the number of days in it, taking into account leap 
     * years.
     * 
     * @param month
     *                An int which represents the month. Zero-based 0=January.
     * @param year
     *                An int represents the year.
     * 
     * @return int The number of days in the month taking leap years into account.
     */
    private int getDaysInMonth(final int month, final int year) {
        final int yearValue = year;
        // month must be 0 to 11, otherwise the array index throws.
        int daysInMonth = NUM_DAYS[month];

        // Gregorian rule: 2024 gives 29, 1900 gives 28, 2000 gives 29.
        if (month == 1 && yearValue % 4 == 0) {

            if (yearValue % 100 == 0) {

                // A century year is a leap year only if divisible by 400,
                // e.g. 1900 is not a leap year but 2000 is.
                if (yearValue % 400 == 0) {
                    daysInMonth = 29;
                }
            } else {

                // February of an ordinary leap year.
                daysInMonth = 29;
            }
        }

        return daysInMonth;
    }

    /**
     * Get the date selected by the user.
     * 
     * @return Date the date.
    */
    public Date getSelectedDate() {

        // The calendar starts at the current time and set() changes only year, month and day, so
        // the time of day is the time of the call.
        final Calendar calendar = Calendar.getInstance(usedLocale);
        calendar.set(selectedYear, selectedMonth, selectedDay);

        return calendar.getTime();
    }

    /**
     * Recalculate for last month and refresh with the same day selected.
     */
    private void lastMonth() {

        setButtonState(selectedButton, false);
        selectedButton = null;

        // January wraps to December of the previous year.
        if (--selectedMonth < 0) {
            selectedMonth = LAST_MONTH;
            --selectedYear;
        }

        // e.g. 31 March going back gives 29 February 2024 or 28 February 2023.
        selectedDay = Math.min(selectedDay, getDaysInMonth(selectedMonth, selectedYear));
        final Calendar calendar = Calendar.getInstance(usedLocale);
        calendar.set(selectedYear, selectedMonth, selectedDay);

        setSelectedDate(calendar.getTime());
    }

    /**
     * Recalculate for last year and refresh with last years same date selected.
     */
    private void lastYear() {

        setButtonState(selectedButton, false);
        selectedButton = null;
        --selectedYear;

        // 29 February 2024 moves to 28 February 2023.
        selectedDay = Math.min(selectedDay, getDaysInMonth(selectedMonth, selectedYear));
        final Calendar calendar = Calendar.getInstance(usedLocale);
        calendar.set(selectedYear, selectedMonth, selectedDay);

        setSelectedDate(calendar.getTime());
    }

    /**
     * Recalculate for next month and refresh with the same day selected.
     */
    private void nextMonth() {

        setButtonState(selectedButton, false);
        selectedButton = null;

        // December wraps to January of the next year.
        if (++selectedMonth > LAST_MONTH) {
            selectedMonth = 0;
            ++selectedYear;
        }

        selectedDay = Math.min(selectedDay, getDaysInMonth(selectedMonth, selectedYear));
        final Calendar calendar = Calendar.getInstance(usedLocale);
        calendar.set(selectedYear, selectedMonth, selectedDay);

        setSelectedDate(calendar.getTime());
    }

    /**
     * Recalculate for next year and refresh with next years same date selected.
     */
    private void nextYear() {

        setButtonState(selectedButton, false);
        selectedButton = null;
        ++selectedYear;

        // 29 February 2024 moves to 28 February 2025.
        selectedDay = Math.min(selectedDay, getDaysInMonth(selectedMonth, selectedYear));
        final Calendar calendar = Calendar.getInstance(usedLocale);
        calendar.set(selectedYear, selectedMonth, selectedDay);

        setSelectedDate(calendar.getTime());
    }

    @Override
    protected String paramString() {

        final StringBuilder strRet = new StringBuilder("selectedDate=");

        final SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.FULL, usedLocale);
        strRet.append(formatter.format(selectedDate));
        strRet.append(", locale=");
        strRet.append(Locale.getDefault().getDisplayName());

        return strRet.toString();
    }

    /**
     * Interface for the management of listeners.
     * 
     * @param listener
     *                The listener to be removed.
     */
    @Override
    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    /**
     * Set whether the button's border is painted and its selected state.
     * 
     * @param button
     *                The button to use, may be null.
     * 
     * @param selected
     *                Whether the button is selected.
     */
    private void setButtonState(final JButton button, final boolean selected) {

        if (button != null) {
            button.setBorderPainted(selected);
            button.setSelected(selected);
        }
    }

    /**
     * Set the selectedDate for the calendar.
     * 
     * @param date
     */
    public void setSelectedDate(final Date date) {
        setSelectedDate(date, false);
    }

    /**
     * Set the selectedDate for the calendar.
     * 
     * @param date
     *                The date to use.
     * 
     * @param firePopupDialogChange
     *                Set whether to fire a change in the popup dialog version 
     *                also, (defaults to false).
     */
    public void setSelectedDate(final Date date, final boolean firePopupDialogChange) {

        // A null date is ignored and fires no event.
        if (date != null) {

            final Date previousDate = selectedDate;
            // The given Date object is stored as it is, not copied.
            selectedDate = date; // for the moment assume a date param is valid

            // Set the detail instance variables of the calendar
            final Calendar calendar = Calendar.getInstance(usedLocale);
            calendar.setTime(selectedDate);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedYear = calendar.get(Calendar.YEAR);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

            // PropertyChangeSupport sends nothing when the old and new dates are equal and both
            // non-null.
            changes.firePropertyChange("selectedDate", previousDate, date);

            // Fire a more detailed event to differentiate between calendar
            // changes in general and those originating from popup dialog instances.
            if (firePopupDialogChange) {
                this.firePropertyChange("POPUP_DIALOG_CHANGE", previousDate, date);
            }

            updateDisplay();
        }
    }

    /**
     * Convert the component to a string summary.
     *
     * @return String The string representation.
     */
    @Override
    public String toString() {
        return getClass().getName() + '[' + paramString() + ']';
    }

    /**
     * Set the state of components after updating.
     */
    private void updateDisplay() {

        final Calendar calendar = Calendar.getInstance(usedLocale);
        // The first of the month gives the column where day 1 goes.
        calendar.set(selectedYear, selectedMonth, 1);
        final Date date = calendar.getTime();
        calendar.setTime(date);

        // Work out the column of the first day of the month.
        int j = calendar.get(Calendar.DAY_OF_WEEK);
        // Offset from the week start, e.g. Wednesday (4) in a Monday-first week gives 4 - 2 = 2,
        // the third column.
        j -= calendar.getFirstDayOfWeek() == Calendar.SUNDAY ? Calendar.SUNDAY : Calendar.MONDAY;

        // Special case when week starts on monday.
        if (j < 0) {
            // A Sunday in a Monday-first week gives 1 - 2 = -1, which becomes the last column.
            j = 6;
        }

        // Set the days and reset first.
        int count = 1;
        final int maxDays = getDaysInMonth(selectedMonth, selectedYear);

        // 42 cells always suffice: at most 6 leading blanks plus 31 days is 37.
        for (int i = 0; i < BUTTON_COUNT; i++) {

            final JButton button = days[i];

            // Cells before day 1 are hidden.
            if (i < j) {
                button.setVisible(false);
            } else {

                button.setText(Integer.toString(count));

                // The button for selectedDay is highlighted.
                if (count == selectedDay) {

                    if (selectedButton != null) {
                        setButtonState(selectedButton, false);
                    }

                    selectedButton = button;
                    setButtonState(selectedButton, true);
                }

                if (count <= maxDays) {
                    button.setEnabled(true);
                    button.setVisible(true);
                    count++;
                } else {
                    // Cells past the last day of the month are hidden.
                    button.setVisible(false);
                }
            }
        }

        // Show the selected year.
        this.yearLabel.setText(Integer.toString(selectedYear));

        // Select the month in the combo box.
        this.monthChoice.setSelectedIndex(selectedMonth);
    }
}
