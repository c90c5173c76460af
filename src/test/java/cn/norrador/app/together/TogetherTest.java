/*
 * Drives the swipe-card screen for a signed-in user at a set position. Setup stores a single
 * category in preferences, opens the activity, picks that category from its dialog and waits until
 * the ten cards are loaded. The tests then act only on the top card, through its like and pass
 * buttons or through synthetic drags. They read back the adapter count, the selected-count text
 * and the row of picked users, and finally the extras handed to the invite form. Each action is
 * followed by settle(), which runs the main looper 400 ms forward so that animations and posted
 * callbacks finish before the next assertion.
 */
package cn.norrador.app.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.norrador.app.MainApp;
import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.publish.PublishInfoActivity;
import cn.norrador.app.together.model.bean.SwipeCardBean;
import cn.norrador.app.view.swipecard.SwipeFlingAdapterView;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The swipe cards of 小夏 (1001) for the singing and game category group "3" (10 approved skills on
 * the backend stand-in): right = pick (at most 8), left = pass, then the invite form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TogetherTest extends StubServerTestBase {
    private TogetherActivity activity;
    /**
     * The card stack. Its adapter count drops by one each time a card leaves, so the tests use it
     * as the number of cards still to show.
     */
    private SwipeFlingAdapterView cards;

    @Before
    public void open() throws InterruptedException {
        MainApp app = MainApp.getInstance();
        // Position and sign-in are set before the activity is built, so its setup already sees
        // them.
        ScreenTestSupport.standAt(31.2304, 121.4737);
        ScreenTestSupport.signIn("1001");
        // The stored list holds exactly one entry, with categoryId 3. The category dialog
        // therefore shows a single button at index 0, and the chosen id later reaches the invite
        // as "3".
        cn.norrador.app.util.PreferenceUtil.putString(app, "categoryJson", "[{\"icon\":\"\",\"name\":\"唱歌游戏\",\"categoryId\":3}]");

        activity = Robolectric.buildActivity(TogetherActivity.class).setup().get();
        cards = activity.findViewById(R.id.together_swipe_view);
        activity.findViewById(R.id.together_swipe_search_category_text).performClick();
        ViewGroup categories = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_category_select_flow_view_group);
        categories.getChildAt(0).findViewById(R.id.item_category_btn).performClick();
        // Cards arrive asynchronously, so the test waits for a top view before reading the adapter
        // count.
        ScreenTestSupport.waitUntil("cards shown", () -> cards.getSelectedView() != null);
        assertEquals(10, cards.getAdapter().getCount());
        // Once the cards show, the search panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.together_swipe_search_view).getVisibility());
    }

    @Test
    public void picksUpToEightAndGoesToTheInviteForm() {
        // User ids in the order they were picked. The invite must list them joined by commas in
        // this same order.
        List<String> picked = new ArrayList<>();
        picked.add(topUser());
        // The first pick is a 200 px rightward drag. The seven button taps that follow count
        // against the same limit of eight.
        drag(200);
        assertEquals(9, cards.getAdapter().getCount());
        // Seven more likes bring the picks to eight, and ten cards minus eight picked leaves two.
        for (int i = 0; i < 7; i++) {
            picked.add(topUser());
            tap(R.id.item_together_swipe_like);
        }
        assertEquals("您已选中8位服务者（最多8位）", text(R.id.together_swipe_selected_num));
        assertEquals(8, ((ViewGroup) activity.findViewById(R.id.together_swipe_selected_view)).getChildCount());

        // A ninth pick is refused and the card stays; passing still works.
        View top = cards.getSelectedView();
        // With eight already picked, like only shows a toast. The same view stays on top and the
        // count stays at two.
        tap(R.id.item_together_swipe_like);
        assertEquals("您最多可选8位服务者", ShadowToast.getTextOfLatestToast());
        assertSame(top, cards.getSelectedView());
        assertEquals(2, cards.getAdapter().getCount());
        // Pass removes the card without changing the selected count.
        tap(R.id.item_together_swipe_pass);
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("您已选中8位服务者（最多8位）", text(R.id.together_swipe_selected_num));

        // Settling after the click lets a posted start of the invite activity run before the
        // intent is read.
        activity.findViewById(R.id.together_go_to_meeting).performClick();
        settle();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishInfoActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("invite", invite.getStringExtra("PUBLISH_TYPE"));
        // The ninth, refused card is not among the picks, so USER_IDS holds exactly the eight ids
        // in pick order.
        assertEquals(String.join(",", picked), invite.getStringExtra("USER_IDS"));
        assertEquals("3", invite.getStringExtra("CATEGORY_ID"));
    }

    @Test
    public void aShortDragSpringsBackAndALongOneToTheLeftPasses() {
        View top = cards.getSelectedView();
        // A 40 px drag is too short to throw the card. It springs back to translation zero and
        // nothing leaves the stack.
        drag(40);
        assertSame(top, cards.getSelectedView());
        assertEquals(0f, top.getTranslationX(), 0.5f);
        assertEquals(10, cards.getAdapter().getCount());

        // A 200 px leftward drag throws the card as a pass. The count falls to 9 while the
        // selected count stays at zero.
        drag(-200);
        assertNotSame(top, cards.getSelectedView());
        assertEquals(9, cards.getAdapter().getCount());
        assertEquals("您已选中0位服务者（最多8位）", text(R.id.together_swipe_selected_num));
    }

    private String topUser() {
        // Item 0 of the adapter is the card currently on top, because cards that leave are removed
        // from the adapter.
        return ((SwipeCardBean) cards.getAdapter().getItem(0)).getUserId();
    }

    private void tap(int button) {
        // Buttons are looked up inside the top card's view, so only the top card's like or pass is
        // pressed.
        cards.getSelectedView().findViewById(button).performClick();
        settle();
    }

    /** A finger on the middle of the top card moved sideways by dx pixels and lifted. */
    private void drag(float dx) {
        View top = cards.getSelectedView();
        // The touch starts at the card's horizontal centre and 50 px below its top edge.
        float x = (top.getLeft() + top.getRight()) / 2f;
        float y = top.getTop() + 50;
        long down = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, 10 ms apart, each add a fifth of dx. For dx 200 that is x+40, x+80 and so on
        // up to x+200, so the view sees a steady drag rather than a jump.
        for (int step = 1; step <= 5; step++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 5, y, 0));
        }
        // The up event lands at x+dx, 60 ms after down. settle() then lets the throw or
        // spring-back animation finish.
        cards.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle();
    }

    private static void settle() {
        // idleFor advances the main looper's clock by 400 ms and runs every task that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
