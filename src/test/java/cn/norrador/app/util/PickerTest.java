/*
 * Uses a bare AppCompatActivity as host, shows a picker on it, then clicks the view tagged
 * "submit" in the window's decor view, which is how the picker's confirm button is reached. The
 * first test turns the first wheel to index 2 and expects that index as the listener's first
 * argument. The second shows two DatePickerHelper instances one after the other, set up
 * differently, and checks that each reports its initial date in its own format.
 */
package cn.norrador.app.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.bigkoo.pickerview.lib.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.norrador.app.main.ScreenTestSupport;

/**
 * The option and date pickers the publish forms open: the wheel's choice reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private static void submit(Activity activity) {
        // findViewWithTag searches the whole decor view of the activity the picker is shown on.
        activity.getWindow().getDecorView().findViewWithTag("submit").performClick();
    }

    @Test
    public void optionPickedOnTheWheelIsReported() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only first-level options are given; the second and third levels are null.
        OptionsPicker<String> picker = new OptionsPicker<>(activity, "选择品类", Arrays.asList("唱歌", "跳舞", "陪聊"), null, null);
        // A single-element array lets the lambda write the result; -1 means nothing has been
        // reported yet.
        final int[] picked = {-1};
        picker.setOnOptionsSelectListener((o1, o2, o3, v) -> picked[0] = o1);
        picker.show();
        // Index 2 is the third option, so submitting reports o1 = 2.
        ScreenTestSupport.views(activity.getWindow().getDecorView(), WheelView.class).get(0).setCurrentItem(2);
        submit(activity);
        assertEquals(2, picked[0]);
    }

    @Test
    public void eachDatePickerKeepsItsOwnFormat() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Takes an initial date string and two trailing ints. Submitting without moving the wheels
        // hands back the same string.
        DatePickerHelper appointment = new DatePickerHelper(activity, "2027-01-05 10:30", 0, 30);
        // type switches year, month and day on and hour, minute and second off. date, startDate
        // and endDate are six comma-separated fields, and format decides the returned string, so
        // 1995,06,01 comes back in the yyyy年MM月dd日 pattern.
        JSONObject birthday = new JSONObject().put("type", "true,true,true,false,false,false").put("format", "yyyy年MM月dd日")
                .put("date", "1995,06,01,00,00,00").put("startDate", "1950,01,01,00,00,00").put("endDate", "2010,12,31,00,00,00");
        DatePickerHelper other = new DatePickerHelper(activity, birthday);
        final String[] picked = new String[2];
        appointment.setOnDateSelectListener(date -> picked[0] = date);
        other.setOnDateSelectListener(date -> picked[1] = date);

        // Each picker is shown and submitted in turn. The second check fails if the second picker
        // reported with the first one's pattern.
        appointment.show();
        submit(activity);
        assertEquals("2027-01-05 10:30", picked[0]);
        other.show();
        submit(activity);
        assertEquals("1995年06月01日", picked[1]);
    }
}
