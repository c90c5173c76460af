/*
 * Shows a ListDialog with two items on a bare activity, then reads the dialog's item row to check
 * binding, colour and click reporting. The colour resource ids are given in the same order as the
 * items, so the item at index 1 takes the second colour.
 */
package cn.norrador.app.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.norrador.app.xintian.R;

/**
 * The confirm dialog many screens use: its items are bound into the dialog's row, coloured from
 * the given colour resources, and a tap reports the item.
 */
@RunWith(RobolectricTestRunner.class)
public class ListDialogTest {

    @Test
    public void itemsAreBoundAndTapsReported() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListDialog dialog = new ListDialog(activity, Arrays.asList("取消", "确定"));
        dialog.setColors(Arrays.asList(R.color.text_gray, R.color.text_green));
        final String[] tapped = new String[1];
        // The listener gets the item and its index. Joining them as index then item, for example
        // "1" followed by the second item, checks both in one string.
        dialog.setListener((item, position) -> tapped[0] = position + item);
        dialog.show();

        LinearLayout row = dialog.findViewById(R.id.dialog_my_alert_item_layout);
        assertEquals(2, row.getChildCount());
        TextView confirm = (TextView) row.getChildAt(1);
        assertEquals("确定", confirm.getText().toString());
        // Compared with the resolved colour value, because getCurrentTextColor returns a colour
        // int rather than a resource id.
        assertEquals(activity.getResources().getColor(R.color.text_green), confirm.getCurrentTextColor());
        confirm.performClick();
        assertEquals("1确定", tapped[0]);
    }
}
