// Stand-in for Android-PickerView 3.x (not served): year/month/day/hour/minute/second wheels kept
// inside a date range; submit reports the picked date to OnTimeSelectListener. Lunar mode is not
// drawn: dates are always shown in the Gregorian calendar.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener timeSelectListener;
    private final WheelView[] wheels = new WheelView[6];
    private final Calendar startDate;
    private final Calendar endDate;

    public TimePickerView(Builder builder) {
        super(builder);
        timeSelectListener = builder.timeSelectListener;
        startDate = Calendar.getInstance();
        if (builder.startDate != null) {
            startDate.setTimeInMillis(builder.startDate.getTimeInMillis());
        } else {
            startDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        endDate = Calendar.getInstance();
        if (builder.endDate != null) {
            endDate.setTimeInMillis(builder.endDate.getTimeInMillis());
        } else {
            endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (endDate.before(startDate)) {
            endDate.setTimeInMillis(startDate.getTimeInMillis());
        }
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = addWheel(builder);
            wheel.setLabel(builder.labels[i]);
            wheel.isCenterLabel(builder.isCenterLabel);
            wheel.setTextXOffset(builder.textXOffsets[i]);
            wheel.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            // Any change re-fits the days of the month and pulls the date back into the range.
            wheel.setOnItemSelectedListener(index -> showTime(readWheels()));
            wheels[i] = wheel;
        }
        // Only the day wheel's range depends on the date shown; showTime sets that one.
        wheels[0].setAdapter(new NumericWheelAdapter(startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR)));
        wheels[1].setAdapter(new NumericWheelAdapter(1, 12));
        wheels[3].setAdapter(new NumericWheelAdapter(0, 23));
        wheels[4].setAdapter(new NumericWheelAdapter(0, 59));
        wheels[5].setAdapter(new NumericWheelAdapter(0, 59));
        Calendar date = Calendar.getInstance();
        if (builder.date != null) {
            date.setTimeInMillis(builder.date.getTimeInMillis());
        }
        showTime(date);
    }

    /** Sets the wheels to date, clamped into the range. */
    private void showTime(Calendar date) {
        Calendar c = clamp(date);
        wheels[2].setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        wheels[0].setCurrentItem(c.get(Calendar.YEAR) - startDate.get(Calendar.YEAR));
        wheels[1].setCurrentItem(c.get(Calendar.MONTH));
        wheels[2].setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        wheels[3].setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        wheels[4].setCurrentItem(c.get(Calendar.MINUTE));
        wheels[5].setCurrentItem(c.get(Calendar.SECOND));
    }

    /** The date the wheels show; a day past the month's end becomes its last day. */
    private Calendar readWheels() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, startDate.get(Calendar.YEAR) + wheels[0].getCurrentItem());
        c.set(Calendar.MONTH, wheels[1].getCurrentItem());
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            c.set(FIELDS[i], wheels[i].getCurrentItem());
        }
        return c;
    }

    /** c, or the range end it lies beyond. Callers only read the result. */
    private Calendar clamp(Calendar c) {
        if (c.before(startDate)) {
            return startDate;
        }
        return c.after(endDate) ? endDate : c;
    }

    public void returnData() {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(clamp(readWheels()).getTime(), null);
        }
    }

    public static class Builder extends BasePickerView.BaseBuilder<Builder> {
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private boolean isCenterLabel = true;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private String[] labels = new String[6];
        private int[] textXOffsets = new int[6];

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.timeSelectListener = listener;
        }

        /** Which of year, month, day, hour, minute, second have a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type.clone();
            return this;
        }

        /** The colour of the dimmed layer behind the picker (-1: the default). */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        public Builder setContentSize(int textSizeContent) {
            sizeContent = textSizeContent;
            return this;
        }

        /** Accepted and ignored: the wheels always show Gregorian dates. */
        public Builder setLunarCalendar(boolean lunarCalendar) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLabel(String labelYear, String labelMonth, String labelDay, String labelHours,
                                String labelMins, String labelSeconds) {
            labels = new String[]{labelYear, labelMonth, labelDay, labelHours, labelMins, labelSeconds};
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            this.isCenterLabel = isCenterLabel;
            return this;
        }

        public Builder setTextXOffset(int xOffsetYear, int xOffsetMonth, int xOffsetDay, int xOffsetHours,
                                      int xOffsetMinutes, int xOffsetSeconds) {
            textXOffsets = new int[]{xOffsetYear, xOffsetMonth, xOffsetDay, xOffsetHours, xOffsetMinutes, xOffsetSeconds};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
