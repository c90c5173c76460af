/*
 * Opens the user profile screen for a given user id against the test server, then checks what it
 * loads and what its controls do. open() builds the activity with a userId extra and waits until
 * the nickname has text; the profile tests read other views only after that. The tests cover
 * comment paging driven by scrolling the page to its bottom, switching skills, and the like toggle
 * together with its effect on a search list that is already open. They also cover the booking
 * dialog and the intent it starts, booking oneself, an unknown user, a position of 0,0 and a user
 * without approved skills. Sign-in always comes before the activity is built, so the profile is
 * fetched as that user.
 */
package cn.norrador.app.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import cn.norrador.app.MainApp;
import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.publish.PublishInfoActivity;
import cn.norrador.app.search.SearchActivity;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * A profile as the backend stand-in serves it: 小夏 (1001) with her singing skill (6 comments, 5 a
 * page), the like toggle on 老周 (1004), booking her (约TA) and the error path.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends StubServerTestBase {

    @Before
    public void setUp() {
        // Every test starts from this position. One test overrides it with 0,0 before opening the
        // profile.
        ScreenTestSupport.standAt(31.2304, 121.4737);
        ScreenTestSupport.mediaPlays();
    }

    private UserCenterActivity open(String userId) throws InterruptedException {
        Intent intent = new Intent(MainApp.getInstance(), UserCenterActivity.class).putExtra("userId", userId);
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // The nickname view may be missing or empty until the profile reply arrives, so both
        // conditions are checked.
        ScreenTestSupport.waitUntil("profile shown", () -> activity.findViewById(R.id.tv_user_center_nickname) != null
                && !text(activity, R.id.tv_user_center_nickname).isEmpty());
        return activity;
    }

    @Test
    public void profileLoadsAndCommentsPageAsThePageScrolls() throws InterruptedException {
        ScreenTestSupport.signIn("1002");
        UserCenterActivity activity = open("1001");
        assertEquals("小夏", text(activity, R.id.tv_user_center_nickname));
        assertEquals("24", text(activity, R.id.tv_user_center_sex));
        // Two children in the skill row, matching the two skills the booking dialog lists later.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.ll_user_center_major_skill)).getChildCount());

        RecyclerView comments = activity.findViewById(R.id.rc_user_comment_item_list);
        // Six adapter items for five comments: the sixth item is the load-more footer at position
        // 5.
        ScreenTestSupport.waitUntil("first page", () -> comments.getAdapter().getItemCount() == 6);
        // The header count follows the comments loaded so far, not the total of six.
        assertEquals("用户评价(5)", text(activity, R.id.tv_user_comment_count));

        // Scrolling the outer NestedScrollView to its bottom requests the next page. At five a
        // page, the second page adds one comment, giving seven items.
        scrollToBottom(activity);
        ScreenTestSupport.waitUntil("second page", () -> comments.getAdapter().getItemCount() == 7);
        assertEquals("用户评价(6)", text(activity, R.id.tv_user_comment_count));

        // A third scroll finds no more comments, and the footer, now at position 6, switches to
        // its end text.
        scrollToBottom(activity);
        ScreenTestSupport.waitUntil("end of the comments", () -> {
            RecyclerView.ViewHolder footer = comments.findViewHolderForAdapterPosition(6);
            return footer != null && "~没有更多数据了~".equals(text(footer.itemView, R.id.tv_item_rc_load_more));
        });

        // Up at her skills: the second has no comments; back on singing, its comments page again.
        ((NestedScrollView) activity.findViewById(R.id.sv_llllll)).scrollTo(0, 0);
        android.view.ViewGroup skills = activity.findViewById(R.id.ll_user_center_major_skill);
        // The second skill has no comments. waitForRequests lets that reply finish before
        // switching back, so the next wait sees only the first skill's reply.
        skills.getChildAt(1).performClick();
        waitForRequests();
        skills.getChildAt(0).performClick();
        // Back on the first skill, paging restarts: there are six items again, and the footer at
        // position 5 shows its loading text instead of the end text from before.
        ScreenTestSupport.waitUntil("first page again", () -> comments.getAdapter().getItemCount() == 6);
        ScreenTestSupport.waitUntil("footer", () -> comments.findViewHolderForAdapterPosition(5) != null);
        assertEquals("加载中…", text(comments.findViewHolderForAdapterPosition(5).itemView, R.id.tv_item_rc_load_more));
    }

    @Test
    public void likeToggleIsSavedAndUpdatesAnOpenList() throws Exception {
        ScreenTestSupport.signIn("1001");
        // Signed in as 1001, a search list for category 22 is opened first. The like made on
        // 1004's profile can then be checked against a row object that this list already holds.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(MainApp.getInstance(), SearchActivity.class).putExtra("categoryId", 22).putExtra("name", "法律咨询"))
                .setup().get();
        // resultList is read by reflection, and the same list object stays referenced here, so
        // later changes to its rows are visible to the test.
        List<IMulTypeHelper> results = ReflectionHelpers.getField(search, "resultList");
        ScreenTestSupport.waitUntil("category results", () -> !results.isEmpty());
        UserServiceBaseBean row = null;
        for (IMulTypeHelper item : results) {
            if ("1004".equals(((UserServiceBaseBean) item).getUserId())) row = (UserServiceBaseBean) item;
        }
        // The like count before the toggle, parsed from its string form.
        int likes = Integer.parseInt(row.getLikeNum());

        UserCenterActivity activity = open("1004");
        View like = activity.findViewById(R.id.iv_include_user_zan);
        activity.findViewById(R.id.ll_include_user_zan).performClick();
        ScreenTestSupport.waitUntil("liked", like::isSelected);
        assertEquals("点赞成功!", ShadowToast.getTextOfLatestToast());
        // The server side is checked on its own: userHome.do for session s1001 reports dzstate 1
        // once 1004 is liked.
        assertEquals(1, post("/friends/user/userHome.do", "s1001", "fuserid", "1004").getAsJsonObject("data").get("dzstate").getAsInt());
        // The row held by the open search screen changes in place: its status becomes "1" and its
        // count goes up by one, for example 7 becomes 8.
        assertEquals("1", row.getLikeStatus());
        assertEquals(likes + 1, Integer.parseInt(row.getLikeNum()));

        // A second click takes the like back. dzstate returns to 0 and the row's count returns to
        // its starting value.
        activity.findViewById(R.id.ll_include_user_zan).performClick();
        ScreenTestSupport.waitUntil("like taken back", () -> !like.isSelected());
        assertEquals("取消点赞!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, post("/friends/user/userHome.do", "s1001", "fuserid", "1004").getAsJsonObject("data").get("dzstate").getAsInt());
        assertEquals(likes, Integer.parseInt(row.getLikeNum()));
    }

    @Test
    public void yueTaOpensTheInviteFormForTheChosenSkill() throws InterruptedException {
        ScreenTestSupport.signIn("1002");
        UserCenterActivity activity = open("1001");
        activity.findViewById(R.id.tv_include_yueTa).performClick();
        // 100 ms of looper time are run so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView skills = dialog.findViewById(R.id.lv_dialog_drop_list);
        // The dialog lists the same two skills as the profile's skill row.
        assertEquals(2, skills.getAdapter().getItemCount());
        ScreenTestSupport.waitUntil("skills listed", () -> skills.findViewHolderForAdapterPosition(0) != null);
        assertEquals("唱歌", text(skills.findViewHolderForAdapterPosition(0).itemView, R.id.tv_item_list_text));
        // Picking the first skill starts the invite with just this user and that skill's category
        // id, 31, and closes the dialog.
        skills.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishInfoActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("invite", invite.getStringExtra("PUBLISH_TYPE"));
        assertEquals("1001", invite.getStringExtra("USER_IDS"));
        assertEquals("31", invite.getStringExtra("CATEGORY_ID"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void oneCannotBookOneself() throws InterruptedException {
        ScreenTestSupport.signIn("1001");
        UserCenterActivity activity = open("1001");
        // On one's own profile the edit button is visible. Booking oneself only shows a toast, so
        // getNextStartedActivity returns null.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_user_center_edit_info).getVisibility());
        activity.findViewById(R.id.tv_include_yueTa).performClick();
        assertEquals("亲~不能自己约自己哦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void profileLoadsBeforeAnyPositionIsKnown() throws InterruptedException {
        // 0,0 is where the app starts until the first fix.
        ScreenTestSupport.standAt(0, 0);
        ScreenTestSupport.signIn("1002");
        assertEquals("小夏", text(open("1001"), R.id.tv_user_center_nickname));
    }

    @Test
    public void aUserWithoutApprovedSkillsShowsWithoutTheSkillRow() throws InterruptedException {
        ScreenTestSupport.signIn("1002");
        // User 1013 has no approved skills, so the skill row is hidden instead of being left
        // empty.
        UserCenterActivity activity = open("1013");
        assertEquals("小新", text(activity, R.id.tv_user_center_nickname));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_user_center_major_skill).getVisibility());
    }

    @Test
    public void anUnknownUserShowsTheServerMessageAndCloses() throws InterruptedException {
        ScreenTestSupport.signIn("1001");
        Intent intent = new Intent(MainApp.getInstance(), UserCenterActivity.class).putExtra("userId", "9999");
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // For id 9999 the server replies with an error. The screen shows its message as a toast
        // and finishes, so the test waits on isFinishing rather than on the nickname.
        ScreenTestSupport.waitUntil("closed", activity::isFinishing);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    private static void scrollToBottom(UserCenterActivity activity) {
        // Looper time runs first so pending layout and adapter updates settle and the measured
        // heights are current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        NestedScrollView scroll = activity.findViewById(R.id.sv_llllll);
        // The target offset is the content height minus the viewport height, which is the largest
        // scroll offset, for example 2000 − 640 = 1360.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    /**
     * Two overloads read the text of a TextView, one from an activity and one from inside a list
     * row or other parent view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
