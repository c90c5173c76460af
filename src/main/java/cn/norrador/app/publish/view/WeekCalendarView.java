/*
 * Builds a week-and-time picker: a title bar with cancel and confirm, a divider line, and a row of
 * three equal spinners for weekday, hour and minute. The spinner listeners write the current
 * choices into selectedWeek, selectedHour and selectedMinute, and setWeekData can set them from a
 * string. Confirm passes those fields to the listener with the hour and minute suffixes removed,
 * or with empty time parts when the "待商议" entry is chosen, which also hides the time spinners.
 * Cancel passes three empty strings.
 */
package cn.norrador.app.publish.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrador.app.util.LogUtil;
import cn.norrador.app.xintian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * class:周历选择器（待商议、周日-周六，00时-23时、00、10、20、30、40、50分）
 */

public class WeekCalendarView extends LinearLayout {
    //选中颜色
    private int selectedColor;
    //文字颜色
    private int textColor;
    //文字尺寸
    private int textSize;
    //线条颜色
    private int lineColor;
    //滚轮的容器
    private LinearLayout spinnerRow;
    //选择week的监听
    private OnWeekSelectedListener listener;
    //每个选中的item
    private String selectedWeek;
    /**
     * Hour and minute keep their "时" and "分" suffixes from the spinner lists; setWeekData stores
     * them without the suffix.
     */
    private String selectedHour;
    private String selectedMinute;
    private WeekSpinnerView weekSpinner;
    private WeekSpinnerView hourSpinner;
    private WeekSpinnerView minuteSpinner;

    //重写构造器
    public WeekCalendarView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Every constructor runs init, which builds the title bar, line and spinners.
     */
    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeekCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Needs API 21 for the four-argument LinearLayout constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WeekCalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * 自定义回调接口
     *
     * @param listener
     */
    public void setOnWeekSelectedListener(OnWeekSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化view
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        //采用垂直方式填充view
        setOrientation(VERTICAL);
        //读取style
        readStyle(context, attrs);
        //添加标题栏
        addView(inflate(getContext(), R.layout.week_calendar_view_title, null));
        // Must follow adding the title view, because findViewById searches this view's children,
        // and follow readStyle, because confirm takes its text colour from selectedColor.
        bindButtons();
        //添加线条
        View line = new View(context);
        // One pixel high, coloured with lineColor read in readStyle.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(lineColor);
        addView(line);
        //添加week控件
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerRow = new LinearLayout(context);
        spinnerRow.setOrientation(HORIZONTAL);
        spinnerRow.setGravity(Gravity.CENTER);
        spinnerRow.setLayoutParams(layoutParams);
        addView(spinnerRow);
        //添加滚轮view
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
        // Each spinner is 400 px high; they share one params object.
        weekSpinner = new WeekSpinnerView(context);
        addSpinner(weekSpinner, params, getWeekList(), "");
        hourSpinner = new WeekSpinnerView(context);
        addSpinner(hourSpinner, params, getHourList(), "");
        minuteSpinner = new WeekSpinnerView(context);
        addSpinner(minuteSpinner, params, getMinuteList(), "");

        //监听选中
        bindSpinners();
    }

    /**
     * 绑定按钮
     */
    private void bindButtons() {
        TextView btnCancel = (TextView) findViewById(R.id.tv_week_calendar_view_cancel);
        TextView btnTitle = (TextView) findViewById(R.id.tv_week_calendar_view_title);
        TextView btnConfirm = (TextView) findViewById(R.id.tv_week_calendar_view_confirm);

        btnCancel.setOnClickListener(v -> {
            if (listener != null) {
                // Cancel reports three empty strings rather than clearing the stored selection.
                listener.onWeekSelected("", "", "");
            }
        });

        btnConfirm.setTextColor(selectedColor);
        btnConfirm.setOnClickListener(v -> {
            if (listener != null) {
                if (selectedWeek.equals("待商议")) {
                    listener.onWeekSelected(selectedWeek, "", "");
                } else {
                    // Strips the suffixes, so "08时" and "30分" are reported as "08" and "30";
                    // selectedHour and selectedMinute hold whatever the spinners or setWeekData
                    // last set.
                    listener.onWeekSelected(selectedWeek, selectedHour.replaceAll("时", ""), selectedMinute.replaceAll("分", ""));
                }
            }
        });
    }

    //读取定义的属性style
    private void readStyle(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CalendarViewStyle);
        textColor = ta.getColor(R.styleable.CalendarViewStyle_calendarTextColor, Color.parseColor("#999999"));
        selectedColor = ta.getColor(R.styleable.CalendarViewStyle_calendarSelectedColor, Color.parseColor("#5caf3a"));
        lineColor = ta.getColor(R.styleable.CalendarViewStyle_calendarLineColor, Color.parseColor("#D6D6D6"));
        // The size default of 50 is in pixels; all three colours also fall back to fixed defaults
        // when no attributes are given.
        textSize = ta.getDimensionPixelSize(R.styleable.CalendarViewStyle_calendarTextSize, 50);
        ta.recycle();
    }

    /**
     * 设置滚轮样式
     *
     * @param spinnerView
     */
    private void setStyle(WeekSpinnerView spinnerView) {
        spinnerView.setTextColor(textColor);
        spinnerView.setTextSize(textSize);
        spinnerView.setSelectedTextColor(selectedColor);
        spinnerView.setSelectLineColor(lineColor);
        // Redraws so the styles take effect on the spinner already created.
        spinnerView.invalidate();
    }

    private void addSpinner(WeekSpinnerView spinnerView, LayoutParams params, List<String> data, String curWeek) {
        spinnerView.setLayoutParams(params);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.addView(spinnerView);
        // The new wrapper has not been added anywhere yet, so this is null and the first branch
        // creates the params.
        LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        if (layoutParams == null) {
            // Zero width with weight 1 makes the three wrappers split the row equally.
            layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        } else {
            layoutParams.weight = 1.0f;
        }
        linearLayout.setLayoutParams(layoutParams);
        spinnerRow.addView(linearLayout);
        spinnerView.setAllDataList(data);
        // Data is set before the style, and setStyle ends with a redraw.
        setStyle(spinnerView);
    }

    //绑定select选中监听
    private void bindSpinners() {
        //选中week监听
        weekSpinner.setOnWeekSelectedListener(week -> {
            selectedWeek = week;
            // "待商议" hides the hour and minute spinners with INVISIBLE, so their space stays in the
            // row; any other weekday shows them again.
            if (selectedWeek.equals("待商议")) {
                minuteSpinner.setVisibility(INVISIBLE);
                hourSpinner.setVisibility(INVISIBLE);
            } else {
                if (minuteSpinner.getVisibility() == INVISIBLE) {
                    minuteSpinner.setVisibility(VISIBLE);
                }
                if (hourSpinner.getVisibility() == INVISIBLE) {
                    hourSpinner.setVisibility(VISIBLE);
                }
            }
        });
        // Hour and minute are stored exactly as shown, suffix included.
        hourSpinner.setOnWeekSelectedListener(hour -> selectedHour = hour);
        minuteSpinner.setOnWeekSelectedListener(minute -> selectedMinute = minute);
    }

    private List<String> getWeekList() {
        List<String> list = new ArrayList<>();
        list.add("待商议");
        list.add("周日");
        list.add("周一");
        list.add("周二");
        list.add("周三");
        list.add("周四");
        list.add("周五");
        list.add("周六");
        return list;
    }

    private List<String> getHourList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Pads single digits, so 5 gives "05时" and 12 gives "12时"; 24 entries from "00时" to
            // "23时".
            list.add((i > 9 ? i : "0" + i) + "时");
        }
        return list;
    }

    private List<String> getMinuteList() {
        List<String> list = new ArrayList<>();
        // Six entries in steps of ten: "00分", "10分" up to "50分".
        for (int i = 0; i < 60; i += 10) {
            list.add(i == 0 ? "00分" : i + "分");
        }
        return list;
    }

    /**
     * 暴露给外部调用的方法
     *
     * @param week
     */
    public void setWeekData(String week) {
        // Expects "week-hour-minute" without suffixes, e.g. "周一-08-30"; fewer than three parts
        // throws ArrayIndexOutOfBoundsException.
        String[] split = week.split("-");
        selectedWeek = split[0];
        selectedHour = split[1];
        selectedMinute = split[2];
        LogUtil.log("WeekCalendar", "setWeekData:" + selectedWeek + " - " + selectedHour + " - " + selectedMinute);
        weekSpinner.setCurrentData(selectedWeek);
        // Adds the suffixes back so the value matches the spinner entries, e.g. "08" becomes
        // "08时".
        hourSpinner.setCurrentData(selectedHour + "时");
        minuteSpinner.setCurrentData(selectedMinute + "分");
    }

    //自定义监听接口
    public interface OnWeekSelectedListener {
        void onWeekSelected(String week, String hour, String minute);
    }

}
