/*
 * Builds one TimePickerView from a JSON options object and reports each chosen time to a listener
 * as a formatted string. Every setting starts at a field default. initConfig seeds the selected,
 * start and end calendars, parseOptions then overwrites fields for whichever keys are present, and
 * buildPicker finally copies all fields into the builder. Because of this order, fields cannot
 * change the view after construction. The first constructor makes its own options from a date
 * string and two offsets; the second uses the caller's options as given.
 */
package cn.norrador.app.util;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerHelper {

    private TimePickerView pickerView;
    private Calendar selectedDate, startCalendar, endCalendar;
    private OnDateSelectListener listener;

    /**
     * Holds one flag per picker column, six in all. parseOptions sets slots in place, so the array
     * must keep length six.
     */
    private boolean[] typeEnabled = new boolean[]{true, true, true, false, false, false};//控制类型显示
    private boolean lunarCalendar = false;//true显示农历
    private String titleText = "选择出生日期";//标题
    /**
     * cancelText and submitText start empty and reach the builder as empty strings when options
     * lack them.
     */
    private String cancelText = "",submitText = "";
    private int contentSize =20;//内容大小
    private int subCalSize = 14,titleSize = 16;//标题大小
    private boolean cancelable = true,cyclic = false;//是否能取消
    private int titleColor = 0xff000000, submitColor = 0xff000000, cancelColor = 0xff000000, titleBgColor = 0xfff5f5f5, bgColor = 0xffffffff;
    /**
     * buildPicker reads indexes 0 to 5 here and in textXOffsets, and parseOptions only overwrites
     * existing slots, so both arrays must stay at length six.
     */
    private String[] labels = new String[]{"","","","","",""};
    private boolean centerLabel = false;
    private boolean dialog = false;//是否以对话框方式显示
    private int dividerColor = 0xffd5d5d5, textColorOut = 0xffa8a8a8, textColorCenter = 0xff2a2a2a, backgroundId = 0;
    private boolean keyBackCancelable = true;
    private int[] textXOffsets = new int[]{0, 0, 0, 0, 0, 0};
    /**
     * This is the pattern of the string handed to the listener, replaced by the "format" option.
     */
    private String dateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Writes the comma-separated six-part form that parseOptions splits for date, startDate and
     * endDate. As a field initializer it runs before either constructor body, so the first
     * constructor can already use it.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.CHINA);

    /**
     * Parses date with "yyyy-MM-dd HH:mm", or uses now when it is empty. The range runs from now
     * plus startOffsetMinutes minutes to now plus endOffsetDays days, so offsets 30 and 7 at 10:00
     * give 10:30 today up to 10:00 seven days later. Because "format" matches the parse pattern, a
     * selected string can be passed back as date.
     */
    public DatePickerHelper(Context context, String date, int startOffsetMinutes, int endOffsetDays) {
        JSONObject options = new JSONObject();
        try {
            options.put("type", "true,true,true,true,true,false");
            options.put("label", "");
            options.put("format", "yyyy-MM-dd HH:mm");
            options.put("titleText", "");
            // If date does not parse, or is null, the catch below is reached before date,
            // startDate and endDate are put. The picker then selects the current time, with a
            // range from a hundred years ago up to now.
            options.put("date", formatter.format(date.equals("") ? new Date() : createFormat("yyyy-MM-dd HH:mm").parse(date)));
            options.put("startDate", formatter.format(addToDate(new Date(), Calendar.MINUTE, startOffsetMinutes)));
            options.put("endDate", formatter.format(addToDate(new Date(), Calendar.DATE, endOffsetDays)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initConfig(context, options);
    }

    /**
     * A null options object is allowed and keeps every default.
     */
    public DatePickerHelper(Context context, JSONObject options) {
        initConfig(context, options);
    }

    public void show() {
        if (pickerView != null) {
            pickerView.show();
        }
    }

    public void dismiss() {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }

    /**
     * The three calendars must exist before parseOptions sets them, and buildPicker must run last
     * so it sees the parsed fields.
     */
    private void initConfig(Context context, JSONObject options) {
        //时间选择器
        selectedDate = Calendar.getInstance();
        int currentYear = selectedDate.get(Calendar.YEAR);
        startCalendar = Calendar.getInstance();
        // The default start is the current month and day a hundred years back, keeping the current
        // time of day; endCalendar defaults to now.
        startCalendar.set(currentYear - 100, selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        endCalendar = Calendar.getInstance();
        parseOptions(options);
        buildPicker(context);
    }

    /**
     * Returns a new Date, and Calendar.add carries into larger fields, so adding 90 minutes to
     * 23:00 gives 00:30 the next day.
     */
    private Date addToDate(Date date, int calendarType, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(calendarType, amount);
        return cal.getTime();
    }

    /**
     * Each key is read in its own try, so a missing key, or one JSONObject cannot convert, leaves
     * only that field at its default. Integer.valueOf throws NumberFormatException, not
     * JSONException, so a non-numeric date, label offset or calendar part leaves this method and
     * the constructor.
     */
    private void parseOptions(JSONObject options) {
        if (options == null) return;
        try {
            String type = options.getString("type");
            String[] types = type.split(",");
            // At most six entries are used. A word other than "true" or "false" leaves that slot
            // as it was.
            int len = types.length > 6 ? 6 : types.length;
            for (int i = 0; i < len; ++i) {
                if ("true".equals(types[i])) {
                    typeEnabled[i] = true;
                } else if ("false".equals(types[i])) {
                    typeEnabled[i] = false;
                }
            }
        } catch (JSONException e) {
        }
        try {
            lunarCalendar = options.getBoolean("lunarCalendar");
        } catch (JSONException e) {
        }
        try {
            titleText = options.getString("titleText");
        } catch (JSONException e) {
        }
        try {
            cancelText = options.getString("cancelText");
        } catch (JSONException e) {
        }
        try {
            submitText = options.getString("submitText");
        } catch (JSONException e) {
        }
        try {
            contentSize = options.getInt("contentSize");
        } catch (JSONException e) {
        }
        try {
            subCalSize = options.getInt("subCalSize");
        } catch (JSONException e) {
        }
        try {
            titleSize = options.getInt("titleSize");
        } catch (JSONException e) {
        }
        try {
            cancelable = options.getBoolean("cancelable");
        } catch (JSONException e) {
        }
        try {
            cyclic = options.getBoolean("cyclic");
        } catch (JSONException e) {
        }
        try {
            titleColor = options.getInt("titleColor");
        } catch (JSONException e) {
        }
        try {
            submitColor = options.getInt("submitColor");
        } catch (JSONException e) {
        }
        try {
            cancelColor = options.getInt("cancelColor");
        } catch (JSONException e) {
        }
        try {
            titleBgColor = options.getInt("titleBgColor");
        } catch (JSONException e) {
        }
        try {
            bgColor = options.getInt("bgColor");
        } catch (JSONException e) {
        }
        try {
            String date = options.getString("date");
            String[] chDate = date.split(",");
            // Only three-part or six-part strings are applied, and other counts leave the calendar
            // unchanged. Three parts keep the time of day already set. The string's month is
            // one-based while Calendar's is zero-based, so part 5 becomes index 4, May.
            if (chDate.length == 3) {
                selectedDate.set(Integer.valueOf(chDate[0]), Integer.valueOf(chDate[1]) - 1, Integer.valueOf(chDate[2]));
            }
            if (chDate.length == 6) {
                selectedDate.set(Integer.valueOf(chDate[0]), Integer.valueOf(chDate[1]) - 1, Integer.valueOf(chDate[2]), Integer.valueOf(chDate[3]), Integer.valueOf(chDate[4]), Integer.valueOf(chDate[5]));
            }
        } catch (JSONException e) {
        }
        try {
            // Parsed like date; the result becomes the lower bound handed to setRangDate.
            String startDate = options.getString("startDate");
            String[] dates = startDate.split(",");
            if (dates.length == 3)
                startCalendar.set(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]) - 1, Integer.valueOf(dates[2]));
            if (dates.length == 6)
                startCalendar.set(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]) - 1, Integer.valueOf(dates[2]), Integer.valueOf(dates[3]), Integer.valueOf(dates[4]), Integer.valueOf(dates[5]));
        } catch (JSONException e) {
        }
        try {
            // Parsed like date; the result becomes the upper bound handed to setRangDate.
            String endDate = options.getString("endDate");
            String[] dates = endDate.split(",");
            if (dates.length == 3)
                endCalendar.set(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]) - 1, Integer.valueOf(dates[2]));
            if (dates.length == 6)
                endCalendar.set(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]) - 1, Integer.valueOf(dates[2]), Integer.valueOf(dates[3]), Integer.valueOf(dates[4]), Integer.valueOf(dates[5]));
        } catch (JSONException e) {
        }

        try {
            // An empty string splits into one empty part, so only the first label is overwritten
            // and the rest keep their defaults.
            String label = options.getString("label");
            String[] labelArr = label.split(",");
            int len = labelArr.length > 6 ? 6 : labelArr.length;
            for (int i = 0; i < len; ++i) {
                labels[i] = labelArr[i];
            }
        } catch (JSONException e) {
        }
        try {
            centerLabel = options.getBoolean("centerLabel");
        } catch (JSONException e) {
        }
        try {
            dialog = options.getBoolean("dialog");
        } catch (JSONException e) {
        }
        try {
            dividerColor = options.getInt("dividerColor");
        } catch (JSONException e) {
        }
        try {
            textColorOut = options.getInt("textColorOut");
        } catch (JSONException e) {
        }
        try {
            textColorCenter = options.getInt("textColorCenter");
        } catch (JSONException e) {
        }
        try {
            backgroundId = options.getInt("backgroundId");
        } catch (JSONException e) {
        }
        try {
            keyBackCancelable = options.getBoolean("keyBackCancelable");
        } catch (JSONException e) {
        }
        try {
            String textXOffset = options.getString("textXOffset");
            String[] offsets = textXOffset.split(",");
            int len = offsets.length > 6 ? 6 : offsets.length;
            for (int i = 0; i < len; ++i) {
                textXOffsets[i] = Integer.valueOf(offsets[i]);
            }
        } catch (JSONException e) {
        }
        try {
            // The key is "format". It changes only the string passed to the listener, not which
            // columns are shown.
            dateFormat = options.getString("format");
        } catch (JSONException e) {
        }
    }

    private void buildPicker(Context context) {
        // The lambda reads this.listener only when a time is chosen, so setOnDateSelectListener
        // may be called after construction. With no listener set, the choice is dropped.
        TimePickerView.OnTimeSelectListener listener = (date, v) -> {
            if (this.listener != null) {
                this.listener.onDateSelected(formatDate(date));
            }
        };

        pickerView = new TimePickerView.Builder(context, listener)
                .setType(typeEnabled)
                .setLunarCalendar(lunarCalendar)
                .setTitleText(titleText).setCancelText(cancelText).setSubmitText(submitText)
                .setContentSize(contentSize)
                .setSubCalSize(subCalSize).setContentSize(contentSize).setTitleSize(titleSize)
                .setOutSideCancelable(cancelable).setCyclic(cyclic)
                .setTitleColor(titleColor).setSubmitColor(submitColor).setCancelColor(cancelColor).setTitleBgColor(titleBgColor).setBgColor(bgColor)
                .setDate(selectedDate)
                .setRangDate(startCalendar, endCalendar)
                .setLabel(labels[0], labels[1], labels[2], labels[3], labels[4], labels[5])
                .isCenterLabel(centerLabel)
                .isDialog(dialog)
                .setDividerColor(dividerColor)
                .setTextColorOut(textColorOut).setTextColorCenter(textColorCenter).setBackgroundId(backgroundId)
                .setTextXOffset(textXOffsets[0],textXOffsets[1],textXOffsets[2],textXOffsets[3],textXOffsets[4],textXOffsets[5])
                .build();
        pickerView.setKeyBackCancelable(keyBackCancelable);
    }

	private String formatDate(Date date) {
        // A new formatter is built from dateFormat on every call, so a bad pattern from options
        // throws IllegalArgumentException here, at selection time.
        return createFormat(dateFormat).format(date);
	}

    /**
     * Returns a new instance on each call, so callers never share one formatter.
     */
    public static SimpleDateFormat createFormat(String format) {
        return new SimpleDateFormat(format, Locale.CHINA);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }
}
