/*
 * A ButterKnife binding that assigns the calendar view into the week dialog's field. unbind nulls
 * that field, and a second unbind throws because the target was already cleared.
 */
package cn.norrador.app.publish.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.norrador.app.publish.view.WeekCalendarView;
import cn.norrador.app.xintian.R;

public class WeekCalendarDailog_ViewBinding implements Unbinder {
    private WeekCalendarDailog target;

    @UiThread
    public WeekCalendarDailog_ViewBinding(WeekCalendarDailog target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a WeekCalendarView.
        target.mWeekCalendarView = Utils.findRequiredViewAsType(source, R.id.cv_dialog_calendar_view, "field 'mWeekCalendarView'", WeekCalendarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeekCalendarDailog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWeekCalendarView = null;

    }
}
