/*
 * Signs in a user, builds MainActivity, reports a Shanghai position and opens the orders tab.
 * Every controller is tracked so finish destroys them all. Each order page's list is read straight
 * from its child fragment's orderList field and compared by need id with the server's
 * getSkillOrderListPage answer. Status 1 is the 待应邀 list and status 2 is what batch acceptance
 * produces. noFilter empties the static AppConfig.filterParams before each test, because the
 * filter page and nextPageKeepsTheFilter write to it and the lists read it.
 */
package cn.norrador.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonElement;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.norrador.app.AppConfig;
import cn.norrador.app.chat.MessageActivity;
import cn.norrador.app.main.model.bean.MySkillScreenInfo;
import cn.norrador.app.main.model.bean.OrderBaseBean;
import cn.norrador.app.main.order.OrderFragment2;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The orders tab of a skill user: the 待应邀 list filtered from the screen-condition page, its next
 * page under the filter, accepting an order (it moves to 已应邀 and its chat opens), the rows' amounts
 * paid, and batch acceptance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrdersTest extends StubServerTestBase {
    /**
     * Every controller is added here, including those of the screen-condition and batch pages, so
     * finish destroys them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void noFilter() {
        // nextPageKeepsTheFilter puts entries in this map, so it is emptied so that each test
        // starts unfiltered.
        AppConfig.filterParams.clear();
        ScreenTestSupport.enableLocation();
        ScreenTestSupport.mediaPlays();
    }

    @After
    public void finish() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity ordersTabOf(String userid) throws Exception {
        ScreenTestSupport.signIn(userid);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        ScreenTestSupport.reportPosition(controller.get(), 31.2304, 121.4737, "上海市");
        // The tab click is made before returning, so callers find the orders fragments created.
        controller.get().findViewById(R.id.main_tab_bar_order_rb).performClick();
        return controller.get();
    }

    private static List<IMulTypeHelper> orders(MainActivity activity, int page) {
        // The orders tab is fragment 2. Its child pages are 0 for 待应邀 and 1 for 已应邀.
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(2);
        assertTrue(tab instanceof OrderFragment2);
        // The field is read by reflection, and the list is the one the page fills, so later polls
        // see new rows.
        return ReflectionHelpers.getField(tab.getChildFragmentManager().getFragments().get(page), "orderList");
    }

    private List<String> needIds(List<IMulTypeHelper> orders) {
        List<String> ids = new ArrayList<>();
        for (IMulTypeHelper order : orders) {
            // Each entry is cast to OrderBaseBean; any other row type would throw.
            ids.add(((OrderBaseBean) order).getNeedId());
        }
        return ids;
    }

    private List<String> serverNeedIds(String session, String... params) {
        List<String> ids = new ArrayList<>();
        // The params are sent as given, so a caller without pageSize gets the server's default
        // page.
        JsonArray list = post("/friends/order/getSkillOrderListPage.do", session, params).getAsJsonObject("data").getAsJsonArray("recordList");
        for (JsonElement e : list) {
            ids.add(e.getAsJsonObject().get("needid").getAsString());
        }
        return ids;
    }

    @Test
    public void screenConditionFilterReachesTheNotInvitedList() throws Exception {
        MainActivity activity = ordersTabOf("1001");
        List<IMulTypeHelper> notInvited = orders(activity, 0);
        ScreenTestSupport.waitUntil("orders", () -> !notInvited.isEmpty());
        // The lists must match in order as well as content.
        assertEquals(serverNeedIds("s1001", "status", "1"), needIds(notInvited));

        activity.findViewById(R.id.fragment_order_screen_text).performClick();
        // The same intent is used at both builds of ScreenConditionActivity, so the page opens
        // both times as the tab opened it.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        ActivityController<ScreenConditionActivity> controller = Robolectric.buildActivity(ScreenConditionActivity.class, screen).setup();
        controllers.add(controller);
        ScreenConditionActivity conditions = controller.get();
        RecyclerView groups = conditions.findViewById(R.id.order_screen_recycler_view);
        ScreenTestSupport.waitUntil("groups", () -> groups.getChildCount() == 2);
        ViewGroup gender = groups.getChildAt(0).findViewById(R.id.item_screen_condition_item_layout);
        // In the first group, the third button is the gender choice compared with the server's
        // gender 2 answer.
        gender.getChildAt(2).findViewById(R.id.item_screen_condition_item_btn).performClick();
        ViewGroup skills = conditions.findViewById(R.id.order_screen_grid_view);
        ScreenTestSupport.waitUntil("my skills", () -> skills.getChildCount() == 3);
        for (int i = 0; i < skills.getChildCount(); i++) {
            TextView title = skills.getChildAt(i).findViewById(R.id.item_screen_grid_item_title);
            if (title.getText().toString().equals("唱歌")) {
                // The skill titled 唱歌 is the one the server query below names as categoryid 31.
                skills.getChildAt(i).performClick();
            }
        }
        conditions.findViewById(R.id.order_screen_confirm_text).performClick();
        assertTrue(conditions.isFinishing());

        List<String> women = serverNeedIds("s1001", "status", "1", "gender", "2", "categoryid", "31");
        // The filter must really shorten the list; otherwise the wait below would pass without
        // proving anything.
        assertTrue(women.size() < serverNeedIds("s1001", "status", "1").size());
        ScreenTestSupport.waitUntil("filtered", () -> needIds(notInvited).equals(women));

        // Opened again, the page shows the saved choice.
        controller = Robolectric.buildActivity(ScreenConditionActivity.class, screen).setup();
        controllers.add(controller);
        List<MySkillScreenInfo> mySkills = ReflectionHelpers.getField(controller.get(), "skillList");
        ScreenTestSupport.waitUntil("my skills again", () -> mySkills.size() == 3);
        for (MySkillScreenInfo skill : mySkills) {
            // After reopening, only the category 31 skill may be selected, and the title is used
            // as the failure message.
            assertEquals(skill.getTitle(), skill.getCategoryId().equals("31"), skill.isSelected());
        }
    }

    /** A need of the user for singing nearby, which reaches 1001's skill 2001; its id. */
    private String singingNeedOf(String userid) {
        // Returns the needid field from the server's reply to the save.
        return post("/friends/need/saveNeed.do", "s" + userid, "categoryid", "31", "yysj", "待商议", "fwfs", "2",
                "xqxq", "一起唱歌", "cyj", "0").getAsJsonObject("data").get("needid").getAsString();
    }

    @Test
    public void nextPageKeepsTheFilter() throws Exception {
        // Five more singing needs make the filtered list longer than one screen page.
        for (String woman : new String[]{"1003", "1005", "1007", "1009", "1011"}) {
            singingNeedOf(woman);
        }
        // The filter is written directly, as confirming the screen-condition page would write it.
        AppConfig.filterParams.put("gender", "2");
        AppConfig.filterParams.put("categoryid", "31");
        // A page size of 12 fetches in one request what the screen loads as two pages of 6. More
        // than 6 results are needed so that a second page exists.
        List<String> women = serverNeedIds("s1001", "status", "1", "gender", "2", "categoryid", "31", "pageSize", "12");
        assertTrue(women.size() > 6);
        MainActivity activity = ordersTabOf("1001");
        List<IMulTypeHelper> notInvited = orders(activity, 0);
        ScreenTestSupport.waitUntil("first page", () -> notInvited.size() == 6);

        XRefreshView.XRefreshViewListener refresh = ReflectionHelpers.getField(
                activity.findViewById(R.id.fragment_order_not_invited_refresh_view), "mListener");
        refresh.onLoadMore(false);
        ScreenTestSupport.waitUntil("second page", () -> notInvited.size() > 6);
        // The two screen pages together must equal the server's single answer, which holds only if
        // the second request kept both filters.
        assertEquals(women, needIds(notInvited));
    }

    @Test
    public void acceptedOrderMovesToInvitedAndOpensItsChat() throws Exception {
        // The newer need was accepted before: the chat opened must be that of the older one accepted now.
        String older = singingNeedOf("1003");
        // The newer need is accepted directly with skill 2001, so only the older need is still
        // waiting when the tab opens.
        post("/friends/order/sendUserNeedNew.do", "s1001", "needid", singingNeedOf("1005"), "skillid", "2001");
        MainActivity activity = ordersTabOf("1001");
        List<IMulTypeHelper> notInvited = orders(activity, 0);
        List<IMulTypeHelper> invited = orders(activity, 1);
        ScreenTestSupport.waitUntil("orders", () -> needIds(notInvited).contains(older));

        RecyclerView list = activity.findViewById(R.id.fragment_order_not_invited_recycler_view);
        // With every row laid out, child i is the row of order i, so indexOf gives the child to
        // click.
        ScreenTestSupport.waitUntil("rows", () -> list.getChildCount() == notInvited.size());
        list.getChildAt(needIds(notInvited).indexOf(older)).findViewById(R.id.item_order_commit_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = dialog.findViewById(R.id.dialog_my_alert_item_layout);
        // The second dialog button confirms the acceptance.
        buttons.getChildAt(1).performClick();

        ViewPager pager = activity.findViewById(R.id.fragment_order_viewpager);
        ScreenTestSupport.waitUntil("已应邀 shown", () -> pager.getCurrentItem() == 1);
        ScreenTestSupport.waitUntil("accepted order listed", () -> needIds(invited).contains(older));
        ScreenTestSupport.waitUntil("left 待应邀", () -> !needIds(notInvited).contains(older));
        Intent[] chat = new Intent[1];
        // The array lets the lambda keep the first intent it sees. getNextStartedActivity removes
        // what it returns, so a later poll would not find it again.
        ScreenTestSupport.waitUntil("chat opened", () -> chat[0] != null || (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The chat opened is with the owner of the older need.
        assertEquals("im1003", chat[0].getStringExtra("account"));
    }

    @Test
    public void invitedOrderOpensTheChatWithItsParam() throws Exception {
        MainActivity activity = ordersTabOf("1001");
        ((ViewPager) activity.findViewById(R.id.fragment_order_viewpager)).setCurrentItem(1);
        List<IMulTypeHelper> invited = orders(activity, 1);
        ScreenTestSupport.waitUntil("invited orders", () -> needIds(invited).contains("3002"));
        RecyclerView list = activity.findViewById(R.id.fragment_order_is_invited_recycler_view);
        ScreenTestSupport.waitUntil("rows", () -> list.getChildCount() > 0);
        // The row is found by the position of need 3002 in the list.
        View row = list.getChildAt(needIds(invited).indexOf("3002"));
        // No deposit was paid yet.
        assertEquals(View.GONE, row.findViewById(R.id.item_order_money_layout1).getVisibility());
        row.findViewById(R.id.item_order_commit_layout).performClick();

        Intent[] chat = new Intent[1];
        ScreenTestSupport.waitUntil("chat opened", () -> chat[0] != null || (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MessageActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("im1004", chat[0].getStringExtra("account"));
        // The param string is also the failure message, so a mismatch shows what was sent.
        assertTrue(chat[0].getStringExtra("param"), chat[0].getStringExtra("param").contains("\"needid\":\"3002\""));
    }

    @Test
    public void dealtRowShowsTheFullAmountPaid() throws Exception {
        MainActivity activity = ordersTabOf("1001");
        // 3005 was paid in full, 120.
        ((ViewPager) activity.findViewById(R.id.fragment_order_viewpager)).setCurrentItem(2);
        RecyclerView dealt = activity.findViewById(R.id.fragment_order_is_deal_recycler_view);
        ScreenTestSupport.waitUntil("dealt rows", () -> dealt.getChildCount() > 0);
        View row = dealt.getChildAt(0);
        // The label and the amount are two views, joined to match one string.
        assertEquals("已收全款：￥120.00", ((TextView) row.findViewById(R.id.item_order_money_text1)).getText().toString()
                + ((TextView) row.findViewById(R.id.item_order_money1)).getText());
        // The second amount line is hidden for this row.
        assertEquals(View.GONE, row.findViewById(R.id.item_order_money_layout2).getVisibility());
    }

    @Test
    public void batchInvitationAcceptsAllCheckedOrders() throws Exception {
        // The test signs in as 1008, who must have more than one waiting order for a batch to mean
        // anything.
        MainActivity activity = ordersTabOf("1008");
        activity.findViewById(R.id.fragment_order_batch_invitation_text).performClick();
        ActivityController<BatchInvitationActivity> controller =
                Robolectric.buildActivity(BatchInvitationActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        controllers.add(controller);
        BatchInvitationActivity batch = controller.get();
        RecyclerView list = batch.findViewById(R.id.batch_invitation_recycler_view);
        // The waiting count is read before the batch, to compare with the status 2 list
        // afterwards.
        int waiting = serverNeedIds("s1008", "status", "1").size();
        assertTrue(waiting > 1);
        ScreenTestSupport.waitUntil("orders", () -> list.getAdapter().getItemCount() == waiting);

        // Checks every row and then submits them all.
        batch.findViewById(R.id.batch_invitation_all_select_or_not).performClick();
        batch.findViewById(R.id.batch_invitation_btn_commit).performClick();
        // The wait ends once the result dialog is showing, and its text must report success.
        ScreenTestSupport.waitUntil("done", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("批量应邀成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_my_alert_text)).getText().toString());
        ScreenTestSupport.waitUntil("list emptied", () -> list.getAdapter().getItemCount() == 0);
        assertTrue(serverNeedIds("s1008", "status", "1").isEmpty());
        // Nothing stays at status 1, and the status 2 count equals the earlier waiting count.
        assertEquals(waiting, serverNeedIds("s1008", "status", "2").size());
    }
}
