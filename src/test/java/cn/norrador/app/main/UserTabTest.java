/*
 * Drives MainActivity as user 1001, switches to the user tab and checks each figure on it against
 * the server. Most expected values come from post calls to the same paths with session s1001, so
 * the test follows the server's data. The nickname, wallet and income are fixed strings. Each
 * figure is awaited with waitUntil because the tab fills in asynchronously. Some assertions run
 * straight after a wait and rely on that data having arrived by then.
 */
package cn.norrador.app.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/** The user tab shows the signed-in user's profile, wallet, order counts, coupons and menu from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UserTabTest extends StubServerTestBase {
    /**
     * Set by the test method and torn down in finish after each test.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        // Walks the activity through pause, stop and destroy so its lifecycle ends before the next
        // test starts.
        controller.pause().stop().destroy();
    }

    /**
     * Reads the text of the view with that id; it throws ClassCastException if the id is not a
     * TextView.
     */
    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileWalletCountsAndCouponsComeFromTheServer() throws Exception {
        ScreenTestSupport.signIn("1001");
        ScreenTestSupport.mediaPlays();
        // signIn and mediaPlays run first, so the activity is set up with a session in place and a
        // media player that can prepare any source.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.main_tab_bar_user_rb).performClick();
        // Page 3 of the ViewPager is the one the user tab button selects.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());

        JsonObject info = post("/user/getUserInfoBaseByid.do", "s1001").getAsJsonObject("data");
        JsonObject orders = post("/friends/order/getUserOrderNum.do", "s1001").getAsJsonObject("data");
        int coupons = post("/act/sales/getUserSales.do", "s1001").getAsJsonArray("data").size();
        ScreenTestSupport.waitUntil("profile", () -> text(activity, R.id.fragment_user_nickname_text).equals("小夏"));
        assertEquals(info.get("fensinum").getAsString(), text(activity, R.id.fragment_user_fans_num_text));
        // 300 balance + 50 cash balance; income is the cash balance.
        ScreenTestSupport.waitUntil("wallet", () -> text(activity, R.id.fragment_user_wallet).equals("350.00"));
        // Asserted without its own wait, right after the wallet text has appeared.
        assertEquals("50.00", text(activity, R.id.fragment_user_income));
        ScreenTestSupport.waitUntil("coupons", () -> text(activity, R.id.fragment_user_coupon).equals(String.valueOf(coupons)));
        assertEquals(orders.get("ingnum").getAsString(), text(activity, R.id.fragment_user_order_ing_num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_user_order_ing_num_layout).getVisibility());
        // The menu counts as built once the function layout holds exactly two children.
        ScreenTestSupport.waitUntil("menu", () -> ((ViewGroup) activity.findViewById(R.id.fragment_user_function_layout)).getChildCount() == 2);
        // Page 1 with size 99 for user 1001; recordCount is the server's total, which the dynamic
        // count must show.
        String album = post("/user/album/getFuseridAlbumListPage.do", "s1001", "pageNum", "1", "pageSize", "99", "fuserid", "1001")
                .getAsJsonObject("data").get("recordCount").getAsString();
        ScreenTestSupport.waitUntil("album", () -> text(activity, R.id.fragment_user_my_dynamic_num).equals(album));
    }
}
