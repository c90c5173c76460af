/*
 * Exercises SearchActivity for a signed-in user at a fixed position: results loaded page by page,
 * the sort, service and condition filters, and the keyword history kept in preferences. open()
 * sets the location, the account, media and the stored hot words before the activity is built. It
 * then keeps the list object from the activity's resultList field so that every wait polls it.
 * search() types a keyword into the MySearchView box, submits it and waits for outstanding
 * requests so that answers come back in order. history() reads the stored history string that the
 * screen writes.
 */
package cn.norrador.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.norrador.app.MainApp;
import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.util.PreferenceUtil;
import cn.norrador.app.view.MySearchView;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The search screen of 小夏 (1001, at 31.2304,121.4737) on the backend stand-in: keyword results in
 * pages of 20, the sort / service / condition filters, and the keyword history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest extends StubServerTestBase {
    private SearchActivity activity;
    /**
     * Holds the list object found in the activity's resultList field when the screen opens; the
     * waits below poll its size and contents.
     */
    private List<IMulTypeHelper> results;

    @Before
    public void open() throws Exception {
        ScreenTestSupport.standAt(31.2304, 121.4737);
        ScreenTestSupport.signIn("1001");
        ScreenTestSupport.mediaPlays();
        // Stored before setup so that the hot-word list is built from it; index 1, 唱歌, is tapped
        // in the history test.
        PreferenceUtil.putString(MainApp.getInstance(), "hotSearchListStr", "法律咨询,唱歌");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        results = ReflectionHelpers.getField(activity, "resultList");
    }

    @Test
    public void keywordResultsComeInPagesAndTheFiltersNarrowThem() throws Exception {
        // Every record's text has a "，", so this keyword matches all 26 approved skills.
        search("，");
        // The first page holds 20 of the 26 matches; loading more brings in the other 6.
        ScreenTestSupport.waitUntil("first page", () -> results.size() == 20);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_search_result_layout).getVisibility());
        // The refresh view's listener is read from its mListener field and called directly, which
        // is the same call a pull-up makes.
        XRefreshView.XRefreshViewListener refresh = ReflectionHelpers.getField(activity.findViewById(R.id.search_search_result_refresh_view), "mListener");
        refresh.onLoadMore(false);
        ScreenTestSupport.waitUntil("second page", () -> results.size() == 26);

        search("咨询");
        // A new keyword replaces the 26 results with its 8, so a search resets the list instead of
        // appending to it.
        ScreenTestSupport.waitUntil("咨询 results", () -> results.size() == 8);

        // Opens the sort panel; its child at index 3 is the option whose label the tab shows
        // afterwards.
        tapTab(R.id.view_filter_tab_sort_type_layout);
        ((ViewGroup) activity.findViewById(R.id.view_sort_filter_layout)).getChildAt(3).performClick();
        // The count stays at 8 after sorting, so the wait also checks the first nickname to know
        // the new order has arrived.
        ScreenTestSupport.waitUntil("nearest first", () -> results.size() == 8 && "Leo".equals(nickname(0)));
        assertEquals("距离最近", ((TextView) activity.findViewById(R.id.view_filter_tab_sort_type_btn)).getText().toString());

        tapTab(R.id.view_filter_tab_condition_filter_layout);
        RecyclerView conditions = activity.findViewById(R.id.view_condition_filter_recycler_view);
        // Waits until row 0 of the condition list, the one holding the gender choices, has been
        // bound.
        ScreenTestSupport.waitUntil("conditions", () -> conditions.findViewHolderForAdapterPosition(0) != null);
        // 重置 at once, before the rows below the panel's fold are bound.
        activity.findViewById(R.id.view_condition_filter_reset_layout).performClick();
        // Idles so the work posted by the reset runs before row 0 is read again.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup genders = conditions.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_home_filter_condition_flow_view_group);
        // Picks child 2 of the gender row; confirm applies it, and the check below expects sex "1"
        // on each of the 3 results.
        genders.getChildAt(2).findViewById(R.id.item_home_filter_condition_item_btn).performClick();
        activity.findViewById(R.id.view_condition_filter_confirm_layout).performClick();
        ScreenTestSupport.waitUntil("women only", () -> results.size() == 3);
        for (IMulTypeHelper item : results) {
            assertEquals("1", ((UserServiceBaseBean) item).getSex());
        }
        assertEquals("林医生", nickname(0));

        tapTab(R.id.view_filter_tab_service_type_layout);
        ((ViewGroup) activity.findViewById(R.id.view_service_filter_layout)).getChildAt(3).performClick();
        // The expected names are fetched from the server with the same keyword, sort, gender and
        // service values, so the test does not fix the order itself.
        List<String> expected = new ArrayList<>();
        for (com.google.gson.JsonElement record : post("/friends/skill/searchSkillListPage.do", "s1001",
                "location", "31.2304,121.4737", "pageSize", "20", "pageNum", "1", "keyword", "咨询", "sort", "distance",
                "gender", "2", "age", "0", "distance", "0", "rz", "0", "dmt", "0", "fw", "3")
                .getAsJsonObject("data").getAsJsonArray("recordList")) {
            expected.add(record.getAsJsonObject().get("nickname").getAsString());
        }
        // Compares ordered lists of nicknames, so both which users appear and their order must
        // match.
        ScreenTestSupport.waitUntil("video consultations", () -> nicknames().equals(expected));
        // Fewer than 3 shows the service filter narrowed the three earlier results, so the
        // equality above cannot be met by the old list.
        assertTrue(expected.size() < 3);
    }

    @Test
    public void historyKeepsTheTenNewestKeywordsNewestFirst() throws Exception {
        // Eleven searches, 词1 to 词11; the history keeps ten, so the oldest, 词1, drops out.
        for (int i = 1; i <= 11; i++) {
            search("词" + i);
        }
        assertEquals("词11,词10,词9,词8,词7,词6,词5,词4,词3,词2", history());

        // Searching a word already kept moves it to the front instead of adding it twice; the list
        // stays at ten.
        search("词5");
        assertEquals("词5,词11,词10,词9,词8,词7,词6,词4,词3,词2", history());

        // The hot words come from the stored list; a tap searches and is remembered too.
        RecyclerView hot = activity.findViewById(R.id.search_hot_search_recycler_view);
        // Position 1 is 唱歌, the second word of the stored hot list.
        ScreenTestSupport.waitUntil("hot words", () -> hot.findViewHolderForAdapterPosition(1) != null);
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A tapped hot word goes to the front like a typed search; 词2, the oldest of the ten,
        // falls off the end.
        assertTrue(history().startsWith("唱歌,词5,"));
        ScreenTestSupport.waitUntil("唱歌 results", () -> !results.isEmpty());

        // The history shown on the screen follows the stored one: one row deleted, then all.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Rows of a newly built screen, which reads the saved history when it opens.
        RecyclerView rows = activity.findViewById(R.id.search_history_search_recycler_view);
        ScreenTestSupport.waitUntil("history rows", () -> rows.getAdapter().getItemCount() == 10
                && rows.findViewHolderForAdapterPosition(1) != null);
        // Deletes row 1 (词5); the stored string and the adapter count must both drop to nine.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_search_history_search_delete_layout).performClick();
        assertEquals("唱歌,词11,词10,词9,词8,词7,词6,词4,词3", history());
        assertEquals(9, rows.getAdapter().getItemCount());

        activity.findViewById(R.id.search_history_clear_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing asks for confirmation in a dialog; its choice at index 1 is the one that
        // carries out the clear.
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_my_alert_item_layout);
        choices.getChildAt(1).performClick();
        assertEquals("", history());
        // After clearing, no rows are left and the whole history section is hidden.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_layout).getVisibility());
    }

    /** Opens the search box from the search field and submits the keyword with the keyboard. */
    private void search(String keyword) throws InterruptedException {
        // Tapping the field opens the search box; idling lets it open before isOpen is checked.
        activity.findViewById(R.id.search_search_edit_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MySearchView box = activity.findViewById(R.id.search_view);
        assertTrue(box.isOpen());
        // The first EditText inside the box is where the keyword is typed.
        EditText input = ScreenTestSupport.views(box, EditText.class).get(0);
        input.setText(keyword);
        // The keyboard's search action submits; the box must close and the field must show the
        // keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(box.isOpen());
        assertEquals(keyword, ((TextView) activity.findViewById(R.id.search_search_edit_text)).getText().toString());
        // Its answer comes in before the next search, so answers can't overtake each other.
        waitForRequests();
    }

    private void tapTab(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String history() {
        // One comma-separated string under SearchCacheList, newest keyword first.
        return PreferenceUtil.getString(activity, "SearchCacheList");
    }

    private String nickname(int index) {
        // Each result is cast to UserServiceBaseBean; a result of any other type throws
        // ClassCastException here.
        return ((UserServiceBaseBean) results.get(index)).getNickname();
    }

    private List<String> nicknames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            names.add(nickname(i));
        }
        return names;
    }
}
