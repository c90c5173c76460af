/*
 * Checks the follow-list screen against the server for user 1001. The test reads the expected
 * nicknames from the follow-list endpoint before the screen opens, then compares them in order
 * with the rows FavoriteActivity shows. It then clicks the collection control on one user's row
 * and expects every row with that nickname to be gone. Last, it polls the server until that follow
 * is dropped there too. followed reads the server's answer and nicknames reads the screen, so each
 * assertion compares the two sources.
 */
package cn.norrador.app.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The follow list of 小夏 (1001), who follows 阿杰, 老周 and Coco on the backend stand-in: their skills
 * and posts are listed, and un-favouriting 老周 from a row takes all his rows away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FavoriteTest extends StubServerTestBase {

    @Test
    public void followedUsersAreListedAndUnfavouritingRemovesTheirRows() throws Exception {
        // These coordinates match the location that followed sends, so the screen and the test ask
        // for the same page.
        ScreenTestSupport.standAt(31.2304, 121.4737);
        ScreenTestSupport.signIn("1001");
        ScreenTestSupport.mediaPlays();
        // This is read before the activity starts, so it holds the state before any un-favourite.
        List<String> expected = followed();
        assertTrue(expected.contains("老周"));

        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.favorite_recycler_view);
        // Rows can arrive after setup returns, so the test waits for the full count before it
        // reads any text.
        ScreenTestSupport.waitUntil("follow list", () -> list.getAdapter().getItemCount() == expected.size());
        assertEquals(expected, nicknames(list));

        // indexOf gives the first row with that nickname; that row is the one clicked.
        int row = expected.indexOf("老周");
        // The row is scrolled into view first, because findViewHolderForAdapterPosition returns
        // null for a position that has no bound view.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_home_user_service_collection_layout).performClick();
        // Idling the main looper lets the click's list update run before the rows are read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        List<String> left = new ArrayList<>(expected);
        // removeIf drops every equal entry, not only the first. For example, [A, 老周, B, 老周]
        // becomes [A, B].
        left.removeIf("老周"::equals);
        assertEquals(left, nicknames(list));
        // The save happens in the background, so the server is polled until the name is gone from
        // its list.
        ScreenTestSupport.waitUntil("un-favourite saved", () -> !followed().contains("老周"));
    }

    /** The nicknames of the follow list, as the server answers it now. */
    private List<String> followed() {
        List<String> names = new ArrayList<>();
        // Asks with 1001's session, the same position and the first page of 20, the same request
        // the screen makes.
        for (JsonElement record : post("/friends/user/getUserFollowListPage.do", "s1001", "location", "31.2304,121.4737",
                "pageSize", "20", "pageNum", "1").getAsJsonObject("data").getAsJsonArray("recordList")) {
            names.add(record.getAsJsonObject().get("nickname").getAsString());
        }
        return names;
    }

    private static List<String> nicknames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and the looper idled before its holder is read, because
            // only laid-out rows have view holders.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.item_home_user_service_nickname)).getText().toString());
        }
        return names;
    }
}
