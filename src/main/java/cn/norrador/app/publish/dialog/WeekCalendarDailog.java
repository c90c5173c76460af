/*
 * A bottom dialog wrapping a WeekCalendarView. At creation it seeds the view with a
 * "weekday-HH-MM" string computed from the current time rounded up to the next ten minutes. When
 * the view reports a choice, it passes "day  HH:MM", or the day alone, to an optional listener and
 * then dismisses. The listener must be set through setListener before the user picks.
 */
package cn.norrador.app.publish.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.publish.view.WeekCalendarView;
import cn.norrador.app.util.LogUtil;
import cn.norrador.app.xintian.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 周-时间-周期选择器
 */

public class WeekCalendarDailog extends AlertDialog {
    @BindView(R.id.cv_dialog_calendar_view)
    WeekCalendarView mWeekCalendarView;


    private SelectionListener listener;
    /**
     * Stored so that init can inflate the layout with the dialog's context.
     */
    private Context context;

    public interface SelectionListener {
        void onSelected(String date);
    }

    public WeekCalendarDailog(@NonNull Context context) {
        this(context, R.style.dialog_voice_record);
    }

    protected WeekCalendarDailog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View parent = View.inflate(this.context, R.layout.dialog_week_calendar, null);
        ButterKnife.bind(this, parent);

        setView(parent);
        setCanceledOnTouchOutside(true);

        // Date's setters are lenient: at 23:55 setHours(24) rolls to midnight of the next day, so
        // getWeekName then gives the next weekday.
        Date date = new Date();
        // From :50 the next ten minutes are the next hour's :00.
        if (date.getMinutes() >= 50) date.setHours(date.getHours() + 1);
        // Example: at 14:23 the seed is the weekday name followed by "-14-30".
        mWeekCalendarView.setWeekData(getWeekName(date) + "-" + String.format("%02d", date.getHours()) + "-" + getMinuteCode(date));
        // An empty day sends nothing, and an empty hour sends the day only; the dialog dismisses
        // on every callback, with or without a listener.
        mWeekCalendarView.setOnWeekSelectedListener((selectedDay, selectedHour, selectedMin) -> {
            LogUtil.log("WeekCalendar", "init: " + selectedDay + "  " + selectedHour + "    " + selectedMin);
            if (listener != null) {
                if (!TextUtils.isEmpty(selectedDay)) {
                    String hour = "";
                    if (!selectedHour.equals("")) {
                        hour = "  " + selectedHour + ":" + selectedMin;
                    }
                    listener.onSelected(selectedDay + hour);
                }
            }
            dismiss();
        });
    }

    // 向上取整到下一个十分钟，50分以后为00
    private String getMinuteCode(Date date) {
        // Rounds up even on an exact ten, e.g. 0 gives 10, 23 gives 30, and 45 gives 50. Values
        // from 50 to 59 give 00; only the minute part is returned, so init moves such a time to
        // the next hour first (09:55 shows 10:00).
        int code = 0;
        LogUtil.log("WeekCalendar", "getMinutes: " + date.getMinutes());
        int afterTen = date.getMinutes() / 10;

        if (afterTen == 5) {
            code = 0;
        } else {
            code = (afterTen + 1) * 10;
        }

        return String.format("%02d", code);
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array with Sunday first.
     */
    private String getWeekName(Date date) {
        String[] weekDays = {"\u5468\u65e5", "\u5468\u4e00", "\u5468\u4e8c", "\u5468\u4e09", "\u5468\u56db", "\u5468\u4e94",
                "\u5468\u516d"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // After super.show() the window takes the full width and 30% of the height at the bottom,
        // e.g. 576 px of a 1920 px display.
        p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        p.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(p); // 设置生效
    }
}
