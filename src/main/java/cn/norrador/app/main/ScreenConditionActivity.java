/*
 * Shows a filter screen with two single-choice rows, gender and range, above a grid of the user's
 * skills, and writes the choices into the shared AppConfig.filterParams map. On create it builds
 * the rows and an empty skill grid, then restores the row positions and saved category ids from
 * filterParams. Each resume asks the presenter for the skill list, and a GET_MY_SKILL_SCREEN_LIST
 * event refills the grid. Confirming stores gender as a row position, range in steps of 5000 and
 * the selected category ids, then sends SCREEN_CONDITION and closes. A skill's status decides how
 * its tile looks and what a tap does.
 */
package cn.norrador.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norrador.app.AppConfig;
import cn.norrador.app.main.model.FragmentPresenter;
import cn.norrador.app.main.model.bean.MySkillScreenInfo;
import cn.norrador.app.main.model.bean.ScreenConditionBean;
import cn.norrador.app.mvp.presenter.base.ModelPresenter;
import cn.norrador.app.mvp.view.impl.base.BaseActivity;
import cn.norrador.app.publish.category.SkillCategoryActivity;
import cn.norrador.app.superWebView.SuperWebViewActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.ListUtil;
import cn.norrador.app.view.ListDialog;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.mul.BaseMulTypeAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.widget.fakergrid.FakerGridView;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenConditionActivity extends BaseActivity {

    /**
     * Holds the two ScreenConditionBean rows; restoreSelections and saveConditions cast every
     * entry back to that type and match rows by their title.
     */
    private List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> conditionList;

    private BaseMulTypeAdapter<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> conditionAdapter;

    /**
     * Backing list of the grid adapter; it is only cleared and refilled, never reassigned after
     * initSkillGrid, so the adapter keeps seeing the same list.
     */
    private List<MySkillScreenInfo> skillList;
    private com.mcxtzhang.commonadapter.viewgroup.adapter.mul.MulTypeAdapter<MySkillScreenInfo> skillAdapter;

    /**
     * Set only by newPresenter; onResume dereferences it, so the presenter must exist before the
     * first resume.
     */
    private FragmentPresenter model;


    private RecyclerView recyclerView;

    /**
     * Category ids split from the categoryid entry in restoreSelections; handleSkillScreenList
     * uses them to preselect tiles.
     */
    private List<String> selectedCategoryIds = new ArrayList<>();

    @Override
    public ModelPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_condition);

        recyclerView = findViewById(R.id.order_screen_recycler_view);

        findViewById(R.id.order_screen_close_image_layout).setOnClickListener((view -> finish()));
        findViewById(R.id.order_screen_confirm_text).setOnClickListener((view -> this.saveConditions()));

        // Order matters: restoreSelections walks conditionList and notifies conditionAdapter, both
        // built by setupConditionList, and fills selectedCategoryIds, which the skill list handler
        // reads.
        this.setupConditionList();
        this.initSkillGrid();

        this.restoreSelections();

    }

    @Override
    protected void onEvent(Event event) {
        // Only GET_MY_SKILL_SCREEN_LIST is handled; any other event name falls through and is
        // ignored.
        String action = event.getName();
        switch (action) {
            case "GET_MY_SKILL_SCREEN_LIST":
                // The raw Event goes to a parameter typed for a list of MySkillScreenInfo, so a
                // different payload fails only inside the handler's try block.
                this.handleSkillScreenList(event);
                break;
            default:

        }
    }

    /**
     * Null data leaves the grid untouched. An empty list becomes a single placeholder entry.
     * Preselection comes from the saved categoryid ids in two passes: the ids read on create mark
     * matching entries of any status, and the ids read now mark only status "3" entries. Any
     * exception stops the update partway and is only logged.
     */
    private void handleSkillScreenList(Event<List<MySkillScreenInfo>> event) {
        try {
            List<MySkillScreenInfo> list = event.getData();
            if (list != null) {
                // The placeholder carries only the title 发布技能, which bindScreenItem recognises and
                // turns into the add-skill tile.
                if (list.size() == 0) {
                    this.skillList.clear();
                    MySkillScreenInfo add = new MySkillScreenInfo("发布技能");
                    this.skillList.add(add);
                } else {
                    this.skillList.clear();
                    // Flags are set on the received objects before they are copied in, so each
                    // reply starts from the selection those objects already carry plus these
                    // marks.
                    for (MySkillScreenInfo skillScreenInfo : list) {
                        for (String id : selectedCategoryIds) {
                            if (id.equals(skillScreenInfo.getCategoryId())) {
                                skillScreenInfo.setSelected(true);
                            }
                        }
                    }
                    this.skillList.addAll(list);
                    skillAdapter.notifyDatasetChanged();

                    // 上次选中技能需要选中
                    String selectedSkill = AppConfig.filterParams.get("categoryid");
                    List<String> selectedSkills = ListUtil.splitToList(selectedSkill, ",");
                    for (MySkillScreenInfo skillScreenInfo : this.skillList) {
                        // Status 3 is the only status saveConditions collects, so this pass
                        // reselects only tiles that can be saved again.
                        if (skillScreenInfo.getStatus().equals("3")) {
                            String categoryId = skillScreenInfo.getCategoryId();
                            for (String oneSkill : selectedSkills) {
                                if (categoryId.equals(oneSkill)) {
                                    skillScreenInfo.setSelected(true);
                                    break;
                                }
                            }
                        }
                    }
                }
                this.skillAdapter.notifyDatasetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void setupConditionList() {
        this.conditionList = new ArrayList<>();
        // Option order fixes the stored value: gender is saved as the option index (0 不限, 1 男, 2
        // 女) and range as the index times 5000.
        this.conditionList.add(new ScreenConditionBean(this.getActivity(), "性别", Arrays.asList("不限", "男", "女")));
        this.conditionList.add(new ScreenConditionBean(this.getActivity(), "范围", Arrays.asList("不限", "5公里内", "10公里内")));

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        createConditionAdapter(conditionList);

        this.recyclerView.setAdapter(conditionAdapter);
    }


    /**
     * convert only delegates to the base implementation, so each row is rendered however the base
     * adapter handles its item.
     */
    private void createConditionAdapter(List<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper> list) {
        this.conditionAdapter = new BaseMulTypeAdapter<com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper>(this.getActivity(), list) {
            @Override
            public void convert(ViewHolder holder, com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper item) {
                super.convert(holder, item);
            }
        };
    }


    private void initSkillGrid() {
        // Created empty here; tiles appear only after a skill list event refills it.
        this.skillList = new ArrayList<>();
        FakerGridView fakerGridView = findViewById(R.id.order_screen_grid_view);
        setupSkillGrid(fakerGridView);
    }

    private void setupSkillGrid(FakerGridView fakerGridView) {
        this.skillAdapter = new com.mcxtzhang.commonadapter.viewgroup.adapter.mul.MulTypeAdapter(this.getActivity(), skillList) {
            @Override
            public void onBindViewHolder(final ViewGroup parent, final com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, final com.mcxtzhang.commonadapter.viewgroup.adapter.mul.IMulTypeHelper item, final int position) {
                bindScreenItem(parent, holder, (MySkillScreenInfo) item, position);
            }

            public void bindScreenItem(final ViewGroup parent, final com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, final MySkillScreenInfo item, final int position) {
                try {
                    // The placeholder tile shows a fixed add icon, hides the check mark and opens
                    // the skill category picker instead of toggling a selection.
                    if (item.getTitle().equals("发布技能")) {
                        holder.setText(R.id.item_screen_grid_item_title, item.getTitle());
                        holder.setVisible(R.id.item_screen_grid_item_select_image, false);
                        // Images load only while MainActivity is active in ActivityStack;
                        // otherwise the icon view keeps whatever it showed before.
                        if (ActivityStack.isActive(MainActivity.class)) {
                            Glide.with(ScreenConditionActivity.this).load(Integer.valueOf(R.drawable.item_screen_grid_item_add_skill)).apply(GlideConfiguration.getDefaultOptions()).into((ImageView) holder.getView(R.id.item_screen_grid_item_icon));
                        }
                        holder.itemView.setOnClickListener(view -> SkillCategoryActivity.start(ScreenConditionActivity.this.getActivity()));
                    } else {
                        holder.setText(R.id.item_screen_grid_item_title, item.getTitle());

                        if (ActivityStack.isActive(MainActivity.class)) {
                            Glide.with(ScreenConditionActivity.this).load(item.getIcon()).apply(GlideConfiguration.getDefaultOptions()).into((ImageView) holder.getView(R.id.item_screen_grid_item_icon));
                        }
                        String status = item.getStatus();
                        // Status 0 (closed) and status 2 or 4 (incomplete) cover the icon with a
                        // mask and open a dialog that leads to the skill list page. Status 1 gets
                        // a mask but no new click listener.
                        if (status.equals("0")) {
                            holder.setVisible(R.id.item_screen_grid_item_select_image, false);
                            holder.setVisible(R.id.item_screen_grid_item_icon_mask, true);
                            holder.setImageResource(R.id.item_screen_grid_item_icon_mask, R.drawable.item_screen_grid_item_skill_close_mask);

                            holder.itemView.setOnClickListener(view -> ScreenConditionActivity.this.showConfirmDialog("技能已关闭", "是否前往打开技能？", Arrays.asList("取消", "去打开")));
                        } else if (status.equals("1")) {
                            holder.setVisible(R.id.item_screen_grid_item_select_image, false);
                            holder.setVisible(R.id.item_screen_grid_item_icon_mask, true);
                            holder.setImageResource(R.id.item_screen_grid_item_icon_mask, R.drawable.item_screen_grid_item_skill_ing_mask);
                        } else if (status.equals("2") || status.equals("4")) {
                            holder.setVisible(R.id.item_screen_grid_item_select_image, false);
                            holder.setVisible(R.id.item_screen_grid_item_icon_mask, true);
                            holder.setImageResource(R.id.item_screen_grid_item_icon_mask, R.drawable.item_screen_grid_item_skill_fail_mask);
                            holder.itemView.setOnClickListener(view -> ScreenConditionActivity.this.showConfirmDialog("技能待完善", "是否前往完善技能？", Arrays.asList("取消", "去完善")));
                        } else {
                            holder.setVisible(R.id.item_screen_grid_item_select_image, true);
                            holder.setVisible(R.id.item_screen_grid_item_icon_mask, false);
                            holder.setImageResource(R.id.item_screen_grid_item_select_image, item.isSelected() ? R.drawable.item_screen_grid_item_is_select : R.drawable.item_screen_grid_item_not_select);
                            holder.itemView.setOnClickListener(view -> {
                                // The tap looks up the entry by position in skillList rather than
                                // using item; these are the same object unless the list was
                                // refilled between binding and the tap.
                                MySkillScreenInfo skillScreenInfo = ScreenConditionActivity.this.skillList.get(position);
                                skillScreenInfo.setSelected(!skillScreenInfo.isSelected());
                                this.notifyDatasetChanged();
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Attaches the adapter to the grid view, so later notifyDatasetChanged calls redraw its
        // tiles.
        com.mcxtzhang.commonadapter.viewgroup.VGUtil adapterViewHelper = new com.mcxtzhang.commonadapter.viewgroup.VGUtil(fakerGridView, this.skillAdapter);
        adapterViewHelper.bind();
    }


    private void restoreSelections() {
        try {
            // A missing or non-numeric gender or distance entry throws here and skips the rest,
            // which leaves the rows unselected and selectedCategoryIds empty.
            Integer sex = Integer.valueOf(AppConfig.filterParams.get("gender"));
            // each range option covers 5000 more
            Integer distance = (Integer.valueOf(AppConfig.filterParams.get("distance"))) / 5000;

            String categoryIds = AppConfig.filterParams.get("categoryid");
            this.selectedCategoryIds = ListUtil.splitToList(categoryIds, ",");
            // Example: a stored distance of 10000 gives position 2 (10公里内) and gender 1 gives 男;
            // integer division turns 7000 into position 1.
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper carpo : this.conditionList) {
                ScreenConditionBean condition = (ScreenConditionBean) carpo;
                switch (condition.getName()) {
                    case "性别":
                        condition.setSelectedPosition(sex);
                        break;
                    case "范围":
                        condition.setSelectedPosition(distance);
                        break;
                    default:
                }
            }
            // Redraws the rows so the restored positions show.
            this.conditionAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveConditions() {
        try {
            for (com.mcxtzhang.commonadapter.rv.mul.IMulTypeHelper carpo : this.conditionList) {
                ScreenConditionBean condition = (ScreenConditionBean) carpo;
                switch (condition.getName()) {
                    case "性别":

                        // Stored as a string index, the same form restoreSelections parses back.
                        AppConfig.filterParams.put("gender", condition.getSelectedPosition() + "");
                        break;
                    case "范围":
                        // Position 2 stores 10000, which restoreSelections divides back to 2.
                        AppConfig.filterParams.put("distance", (condition.getSelectedPosition() * 5000) + "");
                        break;
                    default:
                }
            }

            // Only selected tiles with status 3 are saved, joined with commas in grid order.
            List<String> categoryIdList = new ArrayList<>();
            for (MySkillScreenInfo skillScreenInfo : this.skillList) {
                if (skillScreenInfo.getStatus().equals("3") && skillScreenInfo.isSelected()) {
                    categoryIdList.add(skillScreenInfo.getCategoryId());
                }
            }
            String selectedCategoryIds = ListUtil.joinList(categoryIdList, ",");
            AppConfig.filterParams.put("categoryid", selectedCategoryIds);
            // The event carries no payload; receivers read the new values from filterParams.
            EventBusUtil.sendEvent(new Event<>("SCREEN_CONDITION"));

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // This sits outside the try, so the screen closes even when saving fails partway, and
        // entries already written to filterParams stay written.
        finish();

    }


    private void showConfirmDialog(String title, String message, List<String> list) {
        ListDialog dialog = new ListDialog(this.getActivity(), list);
        dialog.setColors(Arrays.asList(R.color.text_black, R.color.text_green));
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Position 0 is the cancel option; the other option opens the skill list web page before
        // closing the dialog.
        dialog.setListener((item, position) -> {
            if (position == 0) {
                dialog.cancel();
            } else {
                SuperWebViewActivity.openPage(this.getActivity(), "widget/html/u_skill_list.html");
                dialog.cancel();
            }
        });
        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requests the skill list on every resume, including a return from the category picker or
        // the skill web page, so changes made there can show once the list event arrives.
        this.model.loadMySkillScreens(this);
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, ScreenConditionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Creates the presenter and keeps it in model, which onResume uses; calling this again
     * replaces the stored presenter.
     */
    public FragmentPresenter newPresenter() {
        this.model = new FragmentPresenter(this);
        return model;
    }
}
