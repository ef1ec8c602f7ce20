/*
 * Builds the picker dialog once in the constructor: the start and end strings become the two
 * bounding calendars and the year wheel's range, the month and day wheels get fixed ranges, and
 * changing the year or month resizes the day wheel. show seeds the wheels from a time string and
 * opens the dialog. Confirm rebuilds a calendar from the wheels, clamps it into the bounds and
 * hands it to the handler as a string. Invalid bounds make show do nothing.
 */
package com.renrelia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.elneria.ppt.gardener.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择对话框：年、月、日，以及可选的时、分。可选范围由构造时的开始和结束时间给出
 * (格式 yyyy-MM-dd HH:mm)，确定后把所选时间按同一格式交给 ResultHandler，超出范围的选择取最近的边界。
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    /**
     * False when either bound fails to parse or start is after end; both calendars then keep the
     * current time.
     */
    private boolean canAccess = true;
    private boolean isLoop = true;

    private final Dialog pickerDialog;
    private final NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    private final View timeLayout;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        Date start = parse(startDate);
        Date end = parse(endDate);
        if (start == null || end == null || start.after(end)) {
            canAccess = false;
        } else {
            startCalendar.setTime(start);
            endCalendar.setTime(end);
        }

        pickerDialog = new Dialog(context);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setCancelable(true);
        pickerDialog.setContentView(R.layout.custom_date_picker);

        yearPicker = (NumberPicker) pickerDialog.findViewById(R.id.dp_year);
        monthPicker = (NumberPicker) pickerDialog.findViewById(R.id.dp_month);
        dayPicker = (NumberPicker) pickerDialog.findViewById(R.id.dp_day);
        hourPicker = (NumberPicker) pickerDialog.findViewById(R.id.dp_hour);
        minutePicker = (NumberPicker) pickerDialog.findViewById(R.id.dp_minute);
        timeLayout = pickerDialog.findViewById(R.id.dp_time);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        // Only years between the bounds can be picked; months and days are not limited to them
        // here, which is why selected and show clamp.
        yearPicker.setMinValue(startCalendar.get(Calendar.YEAR));
        yearPicker.setMaxValue(endCalendar.get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setFormatter(twoDigits);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setFormatter(twoDigits);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(twoDigits);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(twoDigits);

        // Registered on both year and month, since the length of February depends on the year.
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(monthChanged);
        monthPicker.setOnValueChangedListener(monthChanged);

        pickerDialog.findViewById(R.id.dp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });
        pickerDialog.findViewById(R.id.dp_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the handler runs, and selected has already clamped the
                // time.
                pickerDialog.dismiss();
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected().getTime()));
            }
        });
    }

    /** 是否显示时和分。 */
    public void showSpecificTime(boolean show) {
        timeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 是否允许循环滚动。 */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        // Applied at once, so a call after show also changes the wheels.
        applyLoop();
    }

    /** 显示对话框，先选中给出的时间(yyyy-MM-dd HH:mm，后面多余的秒不计)，读不出时选中结束时间。 */
    public void show(String time) {
        if (!canAccess) {
            return;
        }
        Calendar shown = Calendar.getInstance();
        Date date = parse(time);
        shown.setTime(date != null ? date : endCalendar.getTime());
        // Clamped first so the wheels never open on a time outside the bounds.
        clamp(shown);
        yearPicker.setValue(shown.get(Calendar.YEAR));
        monthPicker.setValue(shown.get(Calendar.MONTH) + 1);
        // The day range is set for the shown month before the day value, so for 2020-02-29 the
        // wheel already reaches 29.
        updateDays();
        dayPicker.setValue(shown.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(shown.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(shown.get(Calendar.MINUTE));
        pickerDialog.show();
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        // Cleared so seconds and milliseconds are zero and the clamp compares whole minutes.
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1, hourPicker.getValue(), minutePicker.getValue(), 0);
        // Day 1 is set first so the month cannot roll over; then the wheel's day is capped at the
        // month's length, so 31 in April 2021 becomes 30.
        c.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp(c);
        return c;
    }

    private void clamp(Calendar c) {
        // Replaces the whole time with the nearer bound, so 2021-01-01 00:00 with a start of
        // 2021-03-05 08:15 becomes exactly that start.
        if (c.before(startCalendar)) {
            c.setTime(startCalendar.getTime());
        } else if (c.after(endCalendar)) {
            c.setTime(endCalendar.getTime());
        }
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // Year 2024 with month 2 gives a day maximum of 29; 2023 gives 28.
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Wrap settings are set again on all wheels after the day range changes.
        applyLoop();
    }

    private void applyLoop() {
        yearPicker.setWrapSelectorWheel(isLoop);
        monthPicker.setWrapSelectorWheel(isLoop);
        dayPicker.setWrapSelectorWheel(isLoop);
        hourPicker.setWrapSelectorWheel(isLoop);
        minutePicker.setWrapSelectorWheel(isLoop);
    }

    private static Date parse(String time) {
        // Needs at least the 16 characters of the pattern; anything after that is cut off, so
        // 2021-03-05 08:15:30 reads as 2021-03-05 08:15.
        if (time == null || time.length() < FORMAT.length()) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time.substring(0, FORMAT.length()));
        } catch (ParseException e) {
            // A malformed time returns null like a short one; the constructor treats null as an
            // invalid bound and show falls back to the end bound.
            return null;
        }
    }
}
