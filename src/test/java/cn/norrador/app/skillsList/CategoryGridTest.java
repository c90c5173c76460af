/*
 * Opens CategoryActivity with a type extra from PublishActivity and checks its grid of categories.
 * open() builds the screen and waits until the grid has at least one child, because the categories
 * arrive after setup. A tap on the skill grid shows an AvatarModifierDialog. A tap on the need
 * grid starts NeedInfoActivity with the tapped category's id.
 */
package cn.norrador.app.skillsList;

import static cn.norrador.app.main.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.norrador.app.MainApp;
import cn.norrador.app.publish.PublishActivity;
import cn.norrador.app.publish.require.NeedInfoActivity;
import cn.norrador.app.xintian.R;
import stubserver.StubServerTestBase;

/**
 * The category grid: every category of the stand-in's groups, and a tap that goes on to the
 * publish form of the grid's type.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryGridTest extends StubServerTestBase {

    private CategoryActivity open(String type) throws InterruptedException {
        Intent intent = new Intent(MainApp.getInstance(), CategoryActivity.class).putExtra("type", type);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // The null check keeps the wait from throwing while the grid is not yet in the layout.
        waitUntil("grid", () -> activity.findViewById(R.id.rc_category_list) != null
                && ((RecyclerView) activity.findViewById(R.id.rc_category_list)).getChildCount() > 0);
        return activity;
    }

    @Test
    public void skillGridListsTheCategoriesAndATapOffersTheSkillForm() throws Exception {
        CategoryActivity activity = open(PublishActivity.TYPE_SKILL);
        RecyclerView grid = activity.findViewById(R.id.rc_category_list);
        // Eight skill categories are expected; the title is read from the bound child at index 0.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("摄影", ((TextView) grid.getChildAt(0).findViewById(R.id.item_category_grid_title)).getText().toString());

        grid.getChildAt(0).performClick();
        // For skills the tap shows a dialog instead of starting a screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AvatarModifierDialog);
    }

    @Test
    public void needGridTapOpensTheNeedForm() throws Exception {
        CategoryActivity activity = open(PublishActivity.TYPE_NEED);
        ((RecyclerView) activity.findViewById(R.id.rc_category_list)).getChildAt(1).performClick();
        // getNextStartedActivity returns the recorded intent without launching it, so its target
        // and extras can be read.
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(NeedInfoActivity.class.getName(), form.getComponent().getClassName());
        // Child 1 of the need grid carries category id "12", passed as a string extra.
        assertEquals("12", form.getStringExtra("categoryid"));
    }
}
