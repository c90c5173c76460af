/*
 * Builds an XRefreshView by hand, with a ScrollView as content and the project's own header and
 * footer, sets it as the activity's content and drives a refresh from code. startRefresh and
 * stopRefresh are each followed by running the main looper, so posted state changes land before
 * the header hint and the listener count are read. After one startRefresh the listener must have
 * been called exactly once.
 */
package cn.norrador.app.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.norrador.app.xintian.R;

/**
 * A list's pull-to-refresh as the screens set it up with the project's header: the listener fires
 * and the header shows each state until stopRefresh ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshViewTest {

    @Test
    public void refreshFiresTheListenerAndStops() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        XRefreshView refreshView = new XRefreshView(activity);
        refreshView.addView(new ScrollView(activity));
        MyRefreshViewHeader header = new MyRefreshViewHeader(activity);
        refreshView.setCustomHeaderView(header);
        refreshView.setCustomFooterView(new MyRefreshViewFooter(activity));
        // Attaching the view to the activity's window lets its layout and posted work run when the
        // looper is idled.
        activity.setContentView(refreshView);
        final int[] refreshed = {0};
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                refreshed[0]++;
            }
        });
        // The hint is read from the header view itself, which shows the refreshing text and then
        // the finish text.
        TextView hint = header.findViewById(R.id.xrefreshview_header_hint_text);

        refreshView.startRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshed[0]);
        assertEquals(activity.getString(R.string.string_x_refresh_refreshing), hint.getText().toString());

        refreshView.stopRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.string_x_refresh_finish), hint.getText().toString());
    }
}
