/*
 * Exercises the older publish screens against the server as user 1001, set by a @Before that fixes
 * position and sign-in before each test. Every activity goes through start, so the @After can
 * pause, stop and destroy each of them. A test builds a screen from an Intent and waits for its
 * server-driven fields to render. It then acts on views found by id, by tag or by predicate. Last,
 * it checks what the screen started or what the server stored, read back through post with a
 * session id. Need, 约TA and invite submissions all start ScanRadarActivity, whose needId extra
 * links the screen to the server records. The skill test reopens the same category to check the
 * form loads the saved skill for editing.
 */
package cn.norrador.app.publish.legacy;

import static cn.norrador.app.main.ScreenTestSupport.views;
import static cn.norrador.app.main.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import cn.norrador.app.MainApp;
import cn.norrador.app.main.ScreenTestSupport;
import cn.norrador.app.publish.PublishActivity;
import cn.norrador.app.publish.require.NeedInfoActivity;
import cn.norrador.app.publish.skill.NewSkillInfoActivity;
import cn.norrador.app.publish.skill.SkillInfoActivity;
import cn.norrador.app.publish.yueta.InviteActivity;
import cn.norrador.app.publish.yueta.YueTaActivity;
import cn.norrador.app.radar.ScanRadarActivity;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The older publish forms, each started by its Intent as user 1001 (小夏, in Shanghai) against the
 * backend stand-in: the category grid, the need form, the skill form, 约TA and the invite form.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderPublishFormsTest extends StubServerTestBase {
    /**
     * Controllers of every screen opened through start, in opening order, so closeScreens can tear
     * each one down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signIn() {
        ScreenTestSupport.standAt(31.2304, 121.4737);
        ScreenTestSupport.signIn("1001");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            // The pause, stop, destroy chain runs each screen's teardown after every test,
            // including failed ones, since @After runs either way.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void categoryGridOpensTheFormOfItsType() throws InterruptedException {
        // PUBLISH_NEED gives the need variant, titled 发布需求 with an offline and an online category
        // group.
        PublishActivity needs = start(PublishActivity.class, new Intent().putExtra("PUBLISH_TYPE", "PUBLISH_NEED"));
        RecyclerView grid = needs.findViewById(R.id.publish_under_line_item);
        // The grid fills after setup, so at least one child must exist before its first cell is
        // read.
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals("发布需求", text(needs, R.id.publish_title));
        assertEquals("生活服务", text(needs, R.id.publish_under_line_category_name));
        assertEquals("专业咨询", text(needs, R.id.publish_on_line_category_name));
        assertEquals("摄影", text(grid.getChildAt(0), R.id.item_publish_grid_item_name));
        grid.getChildAt(0).performClick();
        Intent needForm = shadowOf(needs).getNextStartedActivity();
        assertEquals(NeedInfoActivity.class.getName(), needForm.getComponent().getClassName());
        // The first offline category, 摄影, opens NeedInfoActivity with its id 11 as categoryid.
        assertEquals("11", needForm.getStringExtra("categoryid"));

        PublishActivity skills = start(PublishActivity.class, new Intent().putExtra("PUBLISH_TYPE", "PUBLISH_SKILL"));
        RecyclerView skillGrid = skills.findViewById(R.id.publish_on_line_item);
        // At least two children are needed because the second cell is tapped.
        waitFor(() -> skillGrid.getChildCount() > 1);
        skillGrid.getChildAt(1).performClick();
        // Skill categories pass through the avatar reminder dialog first; its publish button
        // starts SkillInfoActivity with the tapped cell's id 22.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_avatar_publish).performClick();
        Intent skillForm = shadowOf(skills).getNextStartedActivity();
        assertEquals(SkillInfoActivity.class.getName(), skillForm.getComponent().getClassName());
        assertEquals("22", skillForm.getStringExtra("categoryid"));
    }

    @Test
    public void needFormPublishesWithThePickedTime() throws InterruptedException {
        NeedInfoActivity form = start(NeedInfoActivity.class, new Intent().putExtra("categoryid", "12"));
        // The form's fields are found by tag only after ll_need_details exists.
        waitFor(() -> form.findViewById(R.id.ll_need_details) != null);
        // radio_fwfs_2 selects the second service mode; xqxq is the details field.
        form.getWindow().getDecorView().findViewWithTag("radio_fwfs_2").performClick();
        ((EditText) form.getWindow().getDecorView().findViewWithTag("xqxq")).setText("孩子初二数学补课");
        // The time field is found as the TextView whose text matches yyyy-MM-dd HH:mm; its text
        // before picking is the suggested time.
        TextView time = find(form.getWindow().getDecorView(), TextView.class,
                v -> v.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        String suggested = time.getText().toString();
        time.performClick();
        List<WheelView> wheels = views(form.getWindow().getDecorView(), WheelView.class);
        // From the last wheel backwards, the first wheel not on its final item moves one step on,
        // so exactly one value changes and the picked time differs from the suggestion; if the
        // last wheel is already on its final item, the wheel before it moves instead.
        for (int i = wheels.size() - 1; i >= 0; i--) {
            WheelView wheel = wheels.get(i);
            if (wheel.getCurrentItem() + 1 < wheel.getAdapter().getItemsCount()) {
                wheel.setCurrentItem(wheel.getCurrentItem() + 1);
                break;
            }
        }
        // The picker's submit button writes the chosen time back into the time field.
        form.getWindow().getDecorView().findViewWithTag("submit").performClick();
        String picked = time.getText().toString();
        assertNotEquals(suggested, picked);

        form.findViewById(R.id.tv_publish_submit).performClick();
        // Submission goes through the server, so the radar launch is waited for.
        Intent radar = waitFor(() -> shadowOf(form).getNextStartedActivity());
        assertEquals(ScanRadarActivity.class.getName(), radar.getComponent().getClassName());
        // 老周 teaches in this category nearby, so the need reached him as he sees it.
        JsonObject need = null;
        // Session s1004 lists its status-1 orders; the loop keeps the one whose needid matches the
        // radar's needId, so other orders in the list do not matter, and need stays null if none
        // matches.
        for (JsonElement order : post("/friends/order/getSkillOrderListPage.do", "s1004", "status", "1")
                .getAsJsonObject("data").getAsJsonArray("recordList")) {
            if (order.getAsJsonObject().get("needid").getAsString().equals(radar.getStringExtra("needId"))) {
                need = order.getAsJsonObject();
            }
        }
        assertEquals("孩子初二数学补课", need.get("xqxq").getAsString());
        // yysj holds the picked time exactly as the field displayed it.
        assertEquals(picked, need.get("yysj").getAsString());
        assertEquals("10", need.get("cyj").getAsString());
    }

    @Test
    public void needFormHoldsBackAnUnansweredRequiredField() throws InterruptedException {
        NeedInfoActivity form = start(NeedInfoActivity.class, new Intent().putExtra("categoryid", "12"));
        waitFor(() -> form.findViewById(R.id.ll_need_details) != null);
        // A service mode is picked but 需求详情 is left empty, and the toast names that field.
        form.getWindow().getDecorView().findViewWithTag("radio_fwfs_1").performClick();
        form.findViewById(R.id.tv_publish_submit).performClick();
        assertEquals("请填写 需求详情", ShadowToast.getTextOfLatestToast());
        // Sleep then idle give any pending callback time to run before checking that nothing was
        // started.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void skillFormSavesTheSkillAndReopensToModifyIt() throws InterruptedException {
        SkillInfoActivity form = start(SkillInfoActivity.class, new Intent().putExtra("categoryid", "12"));
        waitFor(() -> form.findViewById(R.id.ll_details) != null);
        assertEquals("发布技能", text(form, R.id.tv_header_publish_title));
        View root = form.getWindow().getDecorView();
        // Tapping the check box tagged checkboxtextfwfs:1:dhzx_jq:1 ticks mode 1; the EditText
        // tagged dhzx_jq then gets 20.
        root.findViewWithTag("checkboxtextfwfs:1:dhzx_jq:1").performClick();
        find(root, EditText.class, v -> "dhzx_jq".equals(v.getTag())).setText("20");
        ((EditText) root.findViewWithTag("textarea::fwjs")).setText("初高中数学一对一");
        form.findViewById(R.id.tv_publish_submit).performClick();
        // String.valueOf turns a null toast text into a string, so the comparison never throws
        // while waiting.
        waitFor(() -> "发布成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        JsonObject saved = post("/friends/skill/getUserEditSkill.do", "s1001", "categoryid", "12")
                .getAsJsonObject("data").getAsJsonObject("skilldata");
        assertEquals("初高中数学一对一", saved.get("fwjs").getAsString());
        // values is 1, the single ticked mode, and the first inputs entry holds its price under
        // dhzx_jq.
        assertEquals("1", saved.getAsJsonObject("fwfs").get("values").getAsString());
        assertEquals("20", saved.getAsJsonObject("fwfs").getAsJsonArray("inputs").get(0).getAsJsonObject().get("dhzx_jq").getAsString());

        // A second screen for the same category loads the saved skill: the title becomes 修改技能, the
        // text is prefilled and the mode check box is selected.
        SkillInfoActivity again = start(SkillInfoActivity.class, new Intent().putExtra("categoryid", "12"));
        waitFor(() -> again.findViewById(R.id.ll_details) != null);
        assertEquals("修改技能", text(again, R.id.tv_header_publish_title));
        assertEquals("初高中数学一对一",
                ((EditText) again.getWindow().getDecorView().findViewWithTag("textarea::fwjs")).getText().toString());
        assertTrue(again.getWindow().getDecorView().findViewWithTag("checkboxtextfwfs:1:dhzx_jq:1").isSelected());
    }

    @Test
    public void newSkillFormShowsTheCategorysFields() throws InterruptedException {
        // NewSkillInfoActivity reads its category from SKILL_CATEGORY_ID rather than categoryid; a
        // non-empty title marks it as loaded.
        NewSkillInfoActivity form = start(NewSkillInfoActivity.class, new Intent().putExtra("SKILL_CATEGORY_ID", "11"));
        waitFor(() -> !text(form, R.id.skill_info_title_tv).isEmpty());
        assertEquals("摄影", text(form, R.id.skill_info_category_name_tv));
        assertEquals("服务时间", text(form, R.id.view_skill_info_check_box_title_tv));
        assertEquals("服务介绍", text(form, R.id.view_skill_info_fwjs_title_tv));
        assertEquals("接受派单", text(form, R.id.view_skill_info_jspd_title_tv));
        assertEquals("服务价格", text(form, R.id.view_skill_info_fwjg_title_tv));
        assertEquals("摄影", text(form, R.id.view_skill_info_fwjg_category_name_tv));
        // The price line joins amount and unit, here 50元/小时 for category 11.
        assertEquals("50元/小时", text(form, R.id.view_skill_info_fwjg_price_tv));
    }

    @Test
    public void yueTaSendsTheNeedToTheChosenUser() throws InterruptedException {
        // categoryid is passed as an int here, unlike the String extras elsewhere; a single id in
        // userids gives the one-user 约TA header.
        YueTaActivity form = start(YueTaActivity.class, new Intent().putExtra("userids", "1004").putExtra("categoryid", 12));
        waitFor(() -> form.findViewById(R.id.tv_yue_ta_nick_name) != null);
        assertEquals("约TA", text(form, R.id.tv_header_publish_title));
        assertEquals("老周", text(form, R.id.tv_yue_ta_nick_name));
        assertEquals("家教", text(form, R.id.tv_yue_ta_service_current_skill));
        form.findViewById(R.id.tv_publish_submit).performClick();
        Intent radar = waitFor(() -> shadowOf(form).getNextStartedActivity());
        assertEquals(ScanRadarActivity.class.getName(), radar.getComponent().getClassName());
        JsonObject sentTo = post("/friends/need/getShowDistributeUser.do", "s1001", "needid", radar.getStringExtra("needId"))
                .getAsJsonObject("data");
        // The need goes only to the chosen user 1004.
        assertEquals(1, sentTo.getAsJsonArray("skilluser").size());
        assertEquals("1004", sentTo.getAsJsonArray("skilluser").get(0).getAsJsonObject().get("userid").getAsString());
    }

    @Test
    public void yueTaWithSeveralUsersShowsTheTappedOnesDetailsAndSendsToEach() throws InterruptedException {
        // Two comma-separated ids switch the header to 一起约 with an avatar row; the first user's
        // details show until another avatar is tapped.
        YueTaActivity form = start(YueTaActivity.class, new Intent().putExtra("userids", "1003,1010").putExtra("categoryid", 21));
        waitFor(() -> form.findViewById(R.id.ll_yue_ta_header_together_img_list) != null);
        assertEquals("一起约", text(form, R.id.tv_header_publish_title));
        assertEquals("林医生", text(form, R.id.tv_yue_ta_nick_name));
        ViewGroup avatars = form.findViewById(R.id.ll_yue_ta_header_together_img_list);
        assertEquals(2, avatars.getChildCount());
        avatars.getChildAt(1).performClick();
        assertEquals("王老师", text(form, R.id.tv_yue_ta_nick_name));
        form.findViewById(R.id.tv_publish_submit).performClick();
        Intent radar = waitFor(() -> shadowOf(form).getNextStartedActivity());
        // Each of the two listed users receives the need.
        assertEquals(2, post("/friends/need/getShowDistributeUser.do", "s1001", "needid", radar.getStringExtra("needId"))
                .getAsJsonObject("data").getAsJsonArray("skilluser").size());
    }

    @Test
    public void inviteFormShowsTheInvitedUser() throws InterruptedException {
        InviteActivity form = start(InviteActivity.class, new Intent().putExtra("userids", "1004").putExtra("categoryid", "12"));
        waitFor(() -> !text(form, R.id.invite_user_info_nickname_tv).isEmpty());
        assertEquals("老周", text(form, R.id.invite_user_info_nickname_tv));
        assertEquals("家教", text(form, R.id.invite_category_name_tv));
        // 老周 is a man: blue badge with the man icon.
        ImageView sex = form.findViewById(R.id.invite_user_info_sex_iv);
        // getCreatedFromResId tells which drawable resource the badge background was created from.
        assertEquals(R.drawable.header_home_hot_meeting_item_man_image, shadowOf(sex.getBackground()).getCreatedFromResId());
        assertEquals("推荐给更多人", text(form, R.id.invite_more_skill_tv));

        // The second gift sets six invitations; the invitation goes out with it.
        ViewGroup gifts = form.findViewById(R.id.view_dynamic_giftid_layout_gift_pick_fvg);
        // Three gifts are offered; tapping the icon of the second sets the invite count to 6.
        assertEquals(3, gifts.getChildCount());
        gifts.getChildAt(1).findViewById(R.id.item_view_dynamic_giftid_layout_gift_pick_layout_icon_iv).performClick();
        assertEquals("6", text(form, R.id.view_dynamic_giftid_layout_invite_tv));
        form.findViewById(R.id.invite_bottom_invite_tv).performClick();
        Intent radar = waitFor(() -> shadowOf(form).getNextStartedActivity());
        assertEquals(ScanRadarActivity.class.getName(), radar.getComponent().getClassName());
        // The first status-1 order of session s1004 must be this invitation's need.
        JsonObject order = post("/friends/order/getSkillOrderListPage.do", "s1004", "status", "1")
                .getAsJsonObject("data").getAsJsonArray("recordList").get(0).getAsJsonObject();
        assertEquals(radar.getStringExtra("needId"), order.get("needid").getAsString());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the caller's Intent at type, so callers supply only extras; the
        // controller is recorded for teardown before its activity is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(MainApp.getInstance(), type)).setup();
        started.add(controller);
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so an id naming another view type throws ClassCastException and a
        // missing id a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        // Same as the Activity overload, but searches under a given view, such as a grid cell.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View root, Class<T> type, Predicate<T> check) {
        // Returns the first view of type that passes check, in the order views lists them, or
        // fails the test with no such view.
        return views(root, type).stream().filter(check).findFirst().orElseThrow(() -> new AssertionError("no such view"));
    }
}
