/*
 * Starts MainActivity with location on and reports a Shanghai position, then checks the home lists
 * against the server's answers to the same requests. On the recommended list, the adapter holds
 * four items ahead of the records, so record i sits at position 4 + i. Its view type must equal
 * the layout id that cardLayout derives from that record. Other tests click the banner and grid,
 * load a second page, like a card and poll the server, and filter the nearby list by gender. start
 * and finish share the controller field.
 */
package cn.norrador.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.norrador.app.AppConfig;
import cn.norrador.app.main.model.MainDataModel;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.main.order.HomeFragment;
import cn.norrador.app.main.order.NearbyFragment;
import cn.norrador.app.main.order.StarFragment;
import cn.norrador.app.view.loopviewpager.LoopViewPager;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The home tab as the server fills it: 推荐 with its banner, category grid, notices, popular people
 * and the service cards (one card type per record, more on a pull-up), and 附近 with its condition
 * filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest extends StubServerTestBase {
    /**
     * start sets this field and finish destroys it after each test, so every test must call start.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() throws Exception {
        ScreenTestSupport.enableLocation();
        ScreenTestSupport.mediaPlays();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The position is reported after setup. records builds its location from
        // AppConfig.location, which this report fills, so the test queries the same place the
        // screen does.
        ScreenTestSupport.reportPosition(controller.get(), 31.2304, 121.4737, "上海市");
        return controller.get();
    }

    @After
    public void finish() {
        // Tears the activity down in lifecycle order, so each test begins with a new one.
        controller.pause().stop().destroy();
    }

    private JsonArray records(String path, String... params) {
        // The array holds four fixed slots for location and page size, followed by the caller's
        // key/value pairs. For example, records(path, "pageNum", "1") sends six values.
        String[] all = new String[params.length + 4];
        all[0] = "location";
        all[1] = AppConfig.location.latitude + "," + AppConfig.location.longitude;
        all[2] = "pageSize";
        all[3] = "20";
        System.arraycopy(params, 0, all, 4, params.length);
        // The session is null here, so these requests are sent without a signed-in user.
        return post(path, null, all).getAsJsonObject("data").getAsJsonArray("recordList");
    }

    /**
     * The card a skill record gets: tens digit 4 for a video, else the photo count (5 none, 3 for
     * three or more); units digit 2 with a voice introduction.
     */
    private static int cardLayout(JsonObject skills) {
        // A photos key that is missing or JSON null counts as zero photos.
        int photos = present(skills, "photos") ? skills.getAsJsonArray("photos").size() : 0;
        // Examples: two photos and no video give 2, four photos give 3, and a video with photos
        // gives 4.
        int media = present(skills, "video") ? 4 : photos == 0 ? 5 : Math.min(photos, 3);
        // An empty yyjs string counts as no voice introduction, the same as a missing key.
        boolean voice = present(skills, "yyjs") && !skills.get("yyjs").getAsString().isEmpty();
        // For example, three photos with a voice give item_home_user_service_layout32.
        String name = "item_home_user_service_layout" + media + (voice ? 2 : 1);
        try {
            // The R.layout fields are static, so getInt takes a null target. A missing name fails
            // the test with that name.
            return R.layout.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name);
        }
    }

    private static boolean present(JsonObject object, String key) {
        // This tells apart an absent key and an explicit JSON null; both count as not present.
        return object.has(key) && !object.get(key).isJsonNull();
    }

    @Test
    public void recommendedPageIsFilledFromTheServer() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.fragment_star_recycler_view);
        // A count above 4 means at least one record has been added after the leading items.
        ScreenTestSupport.waitUntil("cards", () -> list.getAdapter().getItemCount() > 4);

        JsonArray records = records("/friends/skill/searchSkillListPage.do", "pageNum", "1");
        assertEquals(4 + records.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < records.size(); i++) {
            // Each card's view type is compared with its layout id, so a wrong card shows which
            // record was misplaced.
            assertEquals("record " + i, cardLayout(records.get(i).getAsJsonObject().getAsJsonObject("skills")),
                    list.getAdapter().getItemViewType(4 + i));
        }

        ViewGroup grid = activity.findViewById(R.id.header_home_grid_view);
        // These counts come from the server's data for this position.
        ScreenTestSupport.waitUntil("categories", () -> grid.getChildCount() == 8);
        TextView notices = activity.findViewById(R.id.header_home_broadcast_text);
        ScreenTestSupport.waitUntil("notices", () -> notices.getText().toString().contains("小夏刚刚接了一单唱歌陪练"));
        ViewGroup hot = activity.findViewById(R.id.header_home_hot_meeting_list_layout);
        ScreenTestSupport.waitUntil("popular people", () -> hot.getChildCount() == 10);

        // The banner's parameter (JS-escaped by the server) opens its page with its params.
        RecyclerView banner = ((LoopViewPager) activity.findViewById(R.id.viewpager)).getViewPager();
        ScreenTestSupport.waitUntil("banner", () -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so the grid click below reads only
        // its own intent.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getStringExtra("startUrl").endsWith("widget/html/helpview.html"));
        assertEquals("41", page.getStringExtra("pid"));
        assertEquals("唱歌达人招募", page.getStringExtra("tit"));

        grid.getChildAt(0).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        // The default 0 would mean the categoryId extra was missing.
        assertEquals(11, search.getIntExtra("categoryId", 0));

        int firstPage = list.getAdapter().getItemCount();
        // The listener is read by reflection and onLoadMore is called directly, in place of a
        // pull-up gesture.
        XRefreshView.XRefreshViewListener refresh = ReflectionHelpers.getField(
                activity.findViewById(R.id.fragment_star_refresh_layout), "mListener");
        refresh.onLoadMore(false);
        // A page size of 1 is enough to read recordCount. After the second page loads, the list
        // must hold the four leading items plus every record.
        int total = post("/friends/skill/searchSkillListPage.do", null, "pageSize", "1").getAsJsonObject("data").get("recordCount").getAsInt();
        ScreenTestSupport.waitUntil("second page", () -> list.getAdapter().getItemCount() > firstPage);
        assertEquals(4 + total, list.getAdapter().getItemCount());

        // A category reply that arrives after its tab has gone is taken without a crash.
        new MainDataModel(activity).loadSkillCategories(new StarFragment());
        waitForRequests();
    }

    @Test
    public void likeOnACardIsSavedAndCounted() throws Exception {
        // The test signs in as 1002 because the card it likes must belong to someone else and must
        // not be liked yet.
        ScreenTestSupport.signIn("1002");
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.fragment_star_recycler_view);
        ScreenTestSupport.waitUntil("cards", () -> list.findViewHolderForAdapterPosition(4) != null);
        JsonObject card = null;
        // position starts at 4 and rises for each skipped record, so at the break it is the
        // adapter position of the chosen card. If no record qualifies, card stays null and the
        // test fails when card is first used.
        int position = 4;
        for (JsonElement record : post("/friends/skill/searchSkillListPage.do", "s1002", "location", "31.2304,121.4737",
                "pageSize", "20", "pageNum", "1").getAsJsonObject("data").getAsJsonArray("recordList")) {
            JsonObject r = record.getAsJsonObject();
            if (!r.get("userid").getAsString().equals("1002") && r.get("dzstate").getAsString().equals("0")) {
                card = r;
                break;
            }
            position++;
        }
        String userid = card.get("userid").getAsString();
        int likes = card.get("dianzannum").getAsInt();
        list.scrollToPosition(position);
        // A final copy is needed because position changes inside the loop and cannot be captured
        // by the lambdas.
        int shown = position;
        ScreenTestSupport.waitUntil("card shown", () -> list.findViewHolderForAdapterPosition(shown) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_home_user_service_like_layout).performClick();

        // The holder is fetched again on each poll because the row may be rebound after the like.
        // The shown count must be one more than the server's earlier count.
        ScreenTestSupport.waitUntil("count shown", () -> list.findViewHolderForAdapterPosition(shown) != null
                && ((TextView) list.findViewHolderForAdapterPosition(shown).itemView.findViewById(R.id.item_home_user_service_like_num))
                .getText().toString().equals(String.valueOf(likes + 1)));
        ScreenTestSupport.waitUntil("like saved", () -> {
            // Once the like is saved, userHome for that user reports dzstate 1 to the 1002
            // session.
            JsonObject again = post("/friends/user/userHome.do", "s1002", "fuserid", userid).getAsJsonObject("data");
            return again.get("dzstate").getAsInt() == 1;
        });
    }

    @Test
    public void nearbyConditionFilterNarrowsTheList() throws Exception {
        MainActivity activity = start();
        // Fragment 0 of the activity is the home tab, and child 1 of the home tab is the nearby
        // list.
        Fragment home = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomeFragment);
        NearbyFragment nearby = (NearbyFragment) home.getChildFragmentManager().getFragments().get(1);
        // The test relies on the fragment filling this same list object, so the waits below see
        // its updates.
        List<IMulTypeHelper> shown = ReflectionHelpers.getField(nearby, "dataList");
        ScreenTestSupport.waitUntil("nearby list", () -> !shown.isEmpty());

        nearby.getView().findViewById(R.id.view_filter_tab_condition_filter_layout).performClick();
        RecyclerView conditions = nearby.getView().findViewById(R.id.view_condition_filter_recycler_view);
        ScreenTestSupport.waitUntil("conditions", () -> conditions.getChildCount() > 0);
        // The condition panel has five groups.
        assertEquals(5, conditions.getAdapter().getItemCount());
        // 重置 at once, before the rows below the panel's fold are bound.
        nearby.getView().findViewById(R.id.view_condition_filter_reset_layout).performClick();
        ViewGroup gender = conditions.getChildAt(0).findViewById(R.id.item_home_filter_condition_flow_view_group);
        // In the first group, the third button is the gender option checked against the server's
        // gender 2 answer.
        gender.getChildAt(2).findViewById(R.id.item_home_filter_condition_item_btn).performClick();
        nearby.getView().findViewById(R.id.view_condition_filter_confirm_layout).performClick();

        JsonArray women = records("/friends/user/searchDynamicListPage.do", "pageNum", "1", "gender", "2");
        // Only the sizes are compared; the loop below then checks each item's sex field.
        ScreenTestSupport.waitUntil("women only", () -> shown.size() == women.size());
        for (IMulTypeHelper item : shown) {
            assertEquals("1", ((UserServiceBaseBean) item).sex);
        }
    }
}
