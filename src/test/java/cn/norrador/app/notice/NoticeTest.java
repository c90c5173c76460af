/*
 * Signs in user 1012 before each test, opens the notice screens and waits for their RecyclerViews
 * to fill from the server. Tapping the newest row must start SuperWebViewActivity with startUrl,
 * pid and title extras. The system list pages through the XRefreshView listener, reached by
 * reflection. The first page holds 10, the second brings the total to 11, and a third request adds
 * nothing.
 */
package cn.norrador.app.notice;

import static cn.norrador.app.main.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.norrador.app.AppConfig;
import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The announcements and the system messages of user 1012 (11 of them) as the backend stand-in
 * serves them; a tap opens the web page the row names.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends StubServerTestBase {

    @Before
    public void signIn() {
        ScreenTestSupport.signIn("1012");
    }

    @Test
    public void announcementsAreListedAndATapOpensTheNotice() throws Exception {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notice_recycler_view);
        // Waits for 4 laid-out rows, not just adapter items, since row 0 is then read and tapped.
        waitUntil("announcements", () -> list.getChildCount() == 4);

        View newest = list.getChildAt(0);
        assertEquals("平台服务协议更新", text(newest, R.id.item_notice_message_name_text));
        newest.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is built on AppConfig.baseUrl, so it holds whatever base the config sets.
        assertEquals(AppConfig.baseUrl + "widget/html/notice.html", page.getStringExtra("startUrl"));
        assertEquals("6101", page.getStringExtra("pid"));
        assertEquals("公告", page.getStringExtra("title"));
    }

    @Test
    public void systemMessagesComeTenAPageAndATapOpensTheirPage() throws Exception {
        SystemNoticeActivity activity = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.system_notice_recycler_view);
        // The adapter count shows the data has arrived; the next wait makes sure rows are laid out
        // before getChildAt(0).
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        waitUntil("rows", () -> list.getChildCount() > 0);

        View newest = list.getChildAt(0);
        assertEquals("你的技能“游戏陪玩”收到新订单", text(newest, R.id.item_system_notice_message_content_text));
        newest.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppConfig.baseUrl + "widget/html/helpview.html", page.getStringExtra("startUrl"));
        assertEquals("40", page.getStringExtra("pid"));

        XRefreshView refreshView = activity.findViewById(R.id.system_notice_refresh_view);
        // mListener is the private field with the screen's listener; calling onLoadMore does what
        // a pull at the bottom would do.
        XRefreshView.XRefreshViewListener listener = ReflectionHelpers.getField(refreshView, "mListener");
        listener.onLoadMore(false);
        // 10 from the first page plus 1 from the second gives 11.
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 11);

        // No third page: nothing is asked and the footer says the list is complete.
        listener.onLoadMore(false);
        // mLoadComplete is already set when onLoadMore returns, before any looper run.
        assertTrue((Boolean) ReflectionHelpers.getField(refreshView, "mLoadComplete"));
        // Sleeps and runs the looper so any late response would land; the count must still be 11.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getItemCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
