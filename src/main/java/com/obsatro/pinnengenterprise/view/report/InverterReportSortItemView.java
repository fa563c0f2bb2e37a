/*
 * Builds a horizontal header of fifteen clickable column cells, each a name and a sort icon
 * followed by a thin divider. Three Indicator lists, for day, month and year, are loaded from
 * LocalData or built with default checks, and show makes visible only the cells whose index is
 * checked in the list being shown. The period methods and the list setters choose that list. A
 * cell tap goes through sortBy, which keeps one column sorted at a time and reports its key and
 * direction to the DeviceSortTypeChange listener.
 */
package com.obsatro.pinnengenterprise.view.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.report.Indicator;
import com.obsatro.pinnengenterprise.utils.LocalData;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The inverter report's column header. It shows the columns checked in the day, month or year list
 * (kept per user under "day", "mothe" and "year" plus the user id). A tap on a column sorts by its
 * key, ascending first, then descending; the other columns go back to the default icon.
 */
public class InverterReportSortItemView extends LinearLayout {
    // the columns in the order of the row's cells: indicator index, sort key and name
    private static final int[] INDEX = {15, 16, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    /**
     * Same length and order as INDEX and NAME; entry i is the key sent for cell i, and
     * theSortIsExist maps it back to INDEX[i].
     */
    private static final String[] KEY = {"kpiModel.dName", "kpiModel.generateUserCode",
            "kpiModel.installedCapacity", "kpiModel.theoryPower", "kpiModel.productPower", "kpiModel.totalPower",
            "kpiModel.inverterEfficiency", "kpiModel.perpowerRatio", "kpiModel.acPeakPower",
            "kpiModel.dcPeakPower", "kpiModel.powerCuts", "kpiModel.yieldDeviation", "kpiModel.startupTime",
            "kpiModel.totalAop", "kpiModel.aocRatio"};
    private static final int[] NAME = {R.string.col_device_name, R.string.col_user_code, R.string.col_rated_power,
            R.string.col_theory_power, R.string.col_yield, R.string.col_total_power,
            R.string.col_conversion_efficiency, R.string.col_equivalent_hours, R.string.col_ac_peak_power,
            R.string.col_dc_peak_power, R.string.col_power_cuts, R.string.col_yield_deviation,
            R.string.col_grid_time, R.string.col_production_reliability, R.string.col_communication_reliability};
    // day columns only: total yield, yield deviation, production and communication reliability
    private static final List<Integer> DAY_ONLY = Arrays.asList(5, 11, 13, 14);
    // unchecked until the user checks them: the peak powers and the user code
    private static final List<Integer> UNCHECKED = Arrays.asList(8, 9, 16);

    /**
     * Told of each tap with the key from KEY and "asc" or "desc".
     */
    public interface DeviceSortTypeChange {
        void sortTypeChange(String sortKey, String sortType);
    }

    /**
     * Indexed by cell position i, not by indicator index; a cell and its divider are hidden
     * together, so no stray line shows.
     */
    private final View[] cells = new View[INDEX.length];
    private final View[] lines = new View[INDEX.length];
    private final ImageView[] icons = new ImageView[INDEX.length];
    /**
     * For each cell, "" when unsorted, else "asc" or "desc".
     */
    private final String[] sortTypes = new String[INDEX.length];
    /**
     * shownList is the list last passed to show; the setters compare it by identity to know
     * whether to redraw.
     */
    private LinkedList<Indicator> dayList, monthList, yearList, shownList;
    private DeviceSortTypeChange deviceSortTypeChange;

    public InverterReportSortItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // dp to px with rounding: at density 2.0 a 96dp cell is 192.5, cast down to 192 px, a 16dp
        // icon 32 px and a divider 2 px.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < INDEX.length; i++) {
            final int column = i;
            LinearLayout cell = new LinearLayout(context);
            cell.setGravity(Gravity.CENTER);
            TextView name = new TextView(context);
            name.setText(NAME[i]);
            name.setTextSize(11);
            name.setTextColor(getResources().getColor(R.color.text_dark));
            name.setGravity(Gravity.CENTER);
            // Zero width with weight 1 lets the name take whatever the icon leaves of the cell.
            cell.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            icons[i] = new ImageView(context);
            icons[i].setImageResource(R.drawable.default_sort_im);
            cell.addView(icons[i], new LayoutParams((int) (16 * density + 0.5f), (int) (16 * density + 0.5f)));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBy(column);
                }
            });
            cells[i] = cell;
            addView(cell, new LayoutParams((int) (96 * density + 0.5f), LayoutParams.MATCH_PARENT));
            lines[i] = new View(context);
            lines[i].setBackgroundColor(getResources().getColor(R.color.report_line));
            addView(lines[i], new LayoutParams((int) (density + 0.5f), LayoutParams.MATCH_PARENT));
            sortTypes[i] = "";
        }
        LocalData localData = LocalData.getInstance();
        long userId = localData.getUserId();
        // Lists are stored per user id, so each user keeps their own checks; only the day default
        // keeps the day-only columns.
        dayList = orDefault(localData.getDateDataList("day" + userId), false);
        monthList = orDefault(localData.getMotheDataList("mothe" + userId), true);
        yearList = orDefault(localData.getYearDataList("year" + userId), true);
        byDaySort();
    }

    public void setDeviceSortTypeChange(DeviceSortTypeChange deviceSortTypeChange) {
        this.deviceSortTypeChange = deviceSortTypeChange;
    }

    public void byDaySort() {
        show(dayList);
    }

    public void byMonthSort() {
        show(monthList);
    }

    public void byYearSort() {
        show(yearList);
    }

    /** The shown lists, which the table reads. */
    public LinkedList<Indicator> getDayDataLinkedList() {
        return dayList;
    }

    public LinkedList<Indicator> getMonthDataList() {
        return monthList;
    }

    public LinkedList<Indicator> getYearDataList() {
        return yearList;
    }

    /** Copies for the filter popup to change. */
    public LinkedList<Indicator> getDayDataListValue() {
        return copy(dayList);
    }

    public LinkedList<Indicator> getMonthDataListValue() {
        return copy(monthList);
    }

    public LinkedList<Indicator> getYearDataListValue() {
        return copy(yearList);
    }

    public void setDayDataListValue(LinkedList<Indicator> list) {
        // Checked before the field is replaced, since afterwards the identity test could no longer
        // match the old shown list.
        boolean shown = shownList == dayList;
        dayList = list;
        if (shown) {
            show(list);
        }
    }

    public void setMonthDataListValue(LinkedList<Indicator> list) {
        boolean shown = shownList == monthList;
        monthList = list;
        if (shown) {
            show(list);
        }
    }

    public void setYearDataListValue(LinkedList<Indicator> list) {
        boolean shown = shownList == yearList;
        yearList = list;
        if (shown) {
            show(list);
        }
    }

    /** Whether the column sorting by sortKey is checked in the list. */
    public boolean theSortIsExist(String sortKey, LinkedList<Indicator> list) {
        // e.g. "kpiModel.dName" is KEY[0], so index 15 is looked up in list; an unknown key
        // returns false without a lookup.
        for (int i = 0; i < KEY.length; i++) {
            if (KEY[i].equals(sortKey)) {
                return isChecked(INDEX[i], list);
            }
        }
        return false;
    }

    public void clearAllImgSortState() {
        for (int i = 0; i < INDEX.length; i++) {
            // Clears the state as well as the icon, so the next tap on any column starts at asc.
            sortTypes[i] = "";
            icons[i].setImageResource(R.drawable.default_sort_im);
        }
    }

    private void sortBy(int column) {
        // Read before clearAllImgSortState wipes it: "" or "desc" becomes "asc" and "asc" becomes
        // "desc"; tapping another column and coming back starts at asc again.
        String sortType = "asc".equals(sortTypes[column]) ? "desc" : "asc";
        clearAllImgSortState();
        sortTypes[column] = sortType;
        icons[column].setImageResource("asc".equals(sortType) ? R.drawable.ascending_im : R.drawable.descending_im);
        // Without a listener the icon still changes but no sort is reported.
        if (deviceSortTypeChange != null) {
            deviceSortTypeChange.sortTypeChange(KEY[column], sortType);
        }
    }

    private void show(LinkedList<Indicator> list) {
        shownList = list;
        for (int i = 0; i < INDEX.length; i++) {
            // A column absent from the list counts as unchecked; the month and year defaults lack
            // the day-only indexes, so those cells stay hidden there.
            int visibility = isChecked(INDEX[i], list) ? VISIBLE : GONE;
            cells[i].setVisibility(visibility);
            lines[i].setVisibility(visibility);
        }
    }

    private static boolean isChecked(int index, LinkedList<Indicator> list) {
        for (Indicator indicator : list) {
            // The first indicator with that index decides.
            if (indicator.getIndex() == index) {
                return indicator.isChecked();
            }
        }
        return false;
    }

    // The stored list, or the columns of the period with their first checks
    private LinkedList<Indicator> orDefault(LinkedList<Indicator> stored, boolean monthOrYear) {
        // Expects a non-null list; stored entries are used as they are, even when all are
        // unchecked.
        if (!stored.isEmpty()) {
            return stored;
        }
        LinkedList<Indicator> list = new LinkedList<>();
        for (int i = 0; i < INDEX.length; i++) {
            // Month and year skip indexes 5, 11, 13 and 14, giving 11 columns against 15 for the
            // day.
            if (monthOrYear && DAY_ONLY.contains(INDEX[i])) {
                continue;
            }
            Indicator indicator = new Indicator(INDEX[i], getResources().getString(NAME[i]));
            // Indexes 8, 9 and 16 start unchecked and every other column checked.
            indicator.setChecked(!UNCHECKED.contains(INDEX[i]));
            list.add(indicator);
        }
        return list;
    }

    private static LinkedList<Indicator> copy(LinkedList<Indicator> list) {
        LinkedList<Indicator> copy = new LinkedList<>();
        for (Indicator indicator : list) {
            // New Indicator objects carry the index, name and check, so the popup's changes stay
            // off the shown lists until a setter installs the copy.
            Indicator c = new Indicator(indicator.getIndex(), indicator.getItem());
            c.setChecked(indicator.isChecked());
            copy.add(c);
        }
        return copy;
    }
}
