/*
 * Shows all categories in two linked lists: a left list of category titles, and a right list where
 * each row is a category with its skill nodes. Data arrives as a GET_CATEGORY_ALL_LIST event after
 * onCreate or a pull-down refresh asks the presenter. It is copied into the two lists the adapters
 * were built on. The shared selectedPosition links the lists: tapping a title scrolls the right
 * list to that row, and scrolling the right list moves the highlight to its first visible row.
 * Tapping a skill node opens a dialog carrying that node's id.
 */
package cn.norrador.app.publish.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.dto.GetAllCategoryListDto;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.publish.category.data.CategoryPresenter;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.view.AvatarModifierDialog;
import cn.norrador.app.view.MyRefreshViewHeader;
import cn.norrador.app.xintian.R;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.netease.nim.uikit.event.Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkillCategoryActivity extends CompatStatusBarActivity {
    private CategoryPresenter presenter;
    @BindView(R.id.skill_category_category_recycler_view)
    RecyclerView categoryRecyclerView;
    @BindView(R.id.skill_category_category_item_recycler_view)
    RecyclerView skillRecyclerView;
    /**
     * This is the same list object the title adapter was created with. It is cleared and refilled
     * in place, never replaced.
     */
    private List<String> categoryTitles;
    private CommonAdapter categoryAdapter;
    private com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter skillAdapter;
    /**
     * Also the list behind the right-hand row adapter. Index i here is row i on the right and
     * title i on the left.
     */
    private List<GetAllCategoryListDto> categoryList;
    private LinearLayoutManager skillLayoutManager;
    private LinearLayoutManager categoryLayoutManager;
    private AvatarModifierDialog avatarDialog;
    /**
     * Index of the highlighted title. It is also the row the right list is scrolled to after a
     * tap.
     */
    private int selectedPosition = 0;
    /**
     * Last result of findFirstVisibleItemPosition on the right list, updated in every onScrolled
     * call.
     */
    private int firstVisiblePosition = 0;
    /**
     * Gates handleCategoryList: results are applied only after onCreate or a pull-down has set
     * this flag. It is cleared once non-empty data has been applied.
     */
    private boolean loadRequested = false;
    @BindView(R.id.skill_category_category_x_refresh_view)
    XRefreshView xRefreshView;

    // Set when the skill list scrolls because a category was tapped
    private boolean scrolledByClick = false;

    @Override
    public BasePresenter createPresenter() {
        return this.newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBarColor(StatusBarDarkMode.setStatusBarMode(this.getActivity(), true, 0));
        this.setContentView(R.layout.activity_skill_category);
        // Views must be bound before the init calls, which configure xRefreshView and both
        // recycler views.
        ButterKnife.bind(this);
        this.initRefreshView();
        this.initCategoryRecycler();
        this.initSkillRecycler();
        // Set before the request so that the matching event is accepted.
        this.loadRequested = true;
        this.presenter.loadAllCategories(this.getActivity());
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        int eventType = -1;
        // The hash case only narrows the name and equals confirms it. Any other name leaves
        // eventType at -1.
        switch (event.getName().hashCode()) {
            case -532231692:
                if (event.getName().equals("GET_CATEGORY_ALL_LIST")) {
                    eventType = 0;
                }
                break;
        }

        switch (eventType) {
            case 0:
                this.handleCategoryList(event);
            default:
        }
    }

    private void handleCategoryList(Event<List<GetAllCategoryListDto>> event) {
        // Only events addressed exactly to this class are processed.
        if (this.getClass() == event.getTo()) {
            List data = event.getData();
            // Null or empty data leaves both lists and loadRequested unchanged, so a later
            // non-empty event is still applied.
            if (data != null && data.size() > 0 && this.loadRequested) {
                // Both lists are rebuilt from the same data in the same order, which keeps index i
                // of each on the same category.
                this.categoryTitles.clear();

                Iterator iterator = data.iterator();
                GetAllCategoryListDto dto;
                while (iterator.hasNext()) {
                    dto = (GetAllCategoryListDto) iterator.next();
                    categoryTitles.add(dto.getTitle());
                }

                this.categoryAdapter.notifyDataSetChanged();
                this.categoryList.clear();
                iterator = data.iterator();

                while (iterator.hasNext()) {
                    dto = (GetAllCategoryListDto) iterator.next();
                    this.categoryList.add(dto);
                }

                this.skillAdapter.notifyDataSetChanged();
                this.loadRequested = false;
            }

            // Runs whether or not data was applied, so an empty or ignored result still ends a
            // pull-down spinner.
            if (this.xRefreshView.mPullRefreshing) {
                this.xRefreshView.stopRefresh();
            }
        }

    }

    private void initRefreshView() {
        this.xRefreshView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled; loading more at the bottom is off.
        this.xRefreshView.setPullLoadEnable(false);
        this.xRefreshView.setCustomHeaderView(new MyRefreshViewHeader(this.getActivity()));
        this.setRefreshListener();
    }

    private void setRefreshListener() {
        this.xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean pullDown) {
                // Reloads the whole category list only for pull-down refreshes.
                if (pullDown) {
                    SkillCategoryActivity.this.loadRequested = true;
                    SkillCategoryActivity.this.presenter.loadAllCategories(SkillCategoryActivity.this.getActivity());
                }

            }
        });
    }

    private void initCategoryRecycler() {
        // Must exist before initCategoryAdapter runs, because that method hands this list to the
        // adapter.
        this.categoryTitles = new ArrayList<>();
        this.categoryLayoutManager = new LinearLayoutManager(this.getActivity());
        this.categoryRecyclerView.setLayoutManager(this.categoryLayoutManager);
        this.initCategoryAdapter();
        this.categoryRecyclerView.setAdapter(this.categoryAdapter);
    }

    private void initCategoryAdapter() {
        this.categoryAdapter = new CommonAdapter(this.getActivity(), this.categoryTitles, R.layout.item_skill_category_layout) {
            @Override
            public void convert(ViewHolder holder, Object item) {
                bindCategoryTitle(holder, (String) item);
            }

            public void bindCategoryTitle(ViewHolder holder, String title) {
                // Captured at bind time and used by the click lambda below. The full
                // notifyDataSetChanged after each click rebinds rows, which refreshes this
                // captured value.
                int adapterPosition = holder.getAdapterPosition();
                holder.setText(R.id.item_skill_category_name_text, title);
                // The line keeps its space, so selected and unselected rows have the same layout.
                holder.getView(R.id.item_skill_category_green_line).setVisibility(SkillCategoryActivity.this.selectedPosition == adapterPosition ? View.VISIBLE : View.INVISIBLE);
                holder.setBackgroundRes(R.id.item_skill_category_layout, SkillCategoryActivity.this.selectedPosition == adapterPosition ? R.color.white : R.color.main_bg);
                holder.itemView.setOnClickListener((view) -> {
                    try {
                        // Makes onScrolled skip its next position change, so the programmatic
                        // scroll below does not overwrite the tapped selection. Not set when the
                        // tapped category is already the first visible one.
                        SkillCategoryActivity.this.scrolledByClick = adapterPosition != SkillCategoryActivity.this.firstVisiblePosition;
                        // True when the tapped title is below the current selection, meaning the
                        // right list must scroll forward.
                        boolean scrollForward = SkillCategoryActivity.this.selectedPosition < adapterPosition;
                        SkillCategoryActivity.this.selectedPosition = adapterPosition;
                        SkillCategoryActivity.this.categoryAdapter.notifyDataSetChanged();
                        if (scrollForward) {
                            // The first scroll targets the row after the tapped one, clamped to
                            // the last index. With 5 categories, tapping index 4 gives 4 + 1 > 4,
                            // so it scrolls to 4. Tapping index 2 from index 0 scrolls to 3 first.
                            SkillCategoryActivity.this.skillRecyclerView.scrollToPosition(SkillCategoryActivity.this.selectedPosition + 1 > SkillCategoryActivity.this.categoryList.size() - 1 ? SkillCategoryActivity.this.categoryList.size() - 1 : SkillCategoryActivity.this.selectedPosition + 1);
                        }

                        // After 50 ms it scrolls to the tapped row itself, for both forward and
                        // backward taps. Backward taps get only this scroll.
                        SkillCategoryActivity.this.skillRecyclerView.postDelayed(() -> {
                            SkillCategoryActivity.this.skillRecyclerView.scrollToPosition(SkillCategoryActivity.this.selectedPosition);
                        }, 50L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
            }
        };
    }

    private void initSkillRecycler() {
        // Must exist before initSkillAdapter runs, because that method builds its row adapter on
        // this list.
        this.categoryList = new ArrayList<>();
        this.skillLayoutManager = new LinearLayoutManager(this.getActivity());
        this.skillRecyclerView.setLayoutManager(this.skillLayoutManager);
        this.initSkillAdapter();
        this.skillRecyclerView.setAdapter(this.skillAdapter);
        this.skillRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    // 0 is RecyclerView.SCROLL_STATE_IDLE. Glide requests resume when scrolling
                    // stops and pause while dragging or settling, in both cases only while
                    // ActivityStack reports this class as active.
                    if (newState == 0) {
                        if (ActivityStack.isActive(SkillCategoryActivity.class)) {
                            Glide.with(SkillCategoryActivity.this).resumeRequests();
                        }
                    } else if (ActivityStack.isActive(SkillCategoryActivity.class)) {
                        Glide.with(SkillCategoryActivity.this).pauseRequests();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    System.out.println("firstVisibleItemPosition : " + firstVisiblePosition);
                    // The value printed above is the previous first visible position, read before
                    // this update.
                    firstVisiblePosition = skillLayoutManager.findFirstVisibleItemPosition();
                    // When the first visible row differs from the highlight, one such change after
                    // a tap is skipped and the flag is cleared. Otherwise the highlight follows
                    // the first visible row. For example, if the selection is 0 and the user
                    // scrolls until row 3 is first, selectedPosition becomes 3 and the titles
                    // redraw.
                    if (selectedPosition != firstVisiblePosition) {
                        if (scrolledByClick) {
                            scrolledByClick = false;
                            return;
                        }

                        selectedPosition = firstVisiblePosition;
                        categoryAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initSkillAdapter() {
        this.skillAdapter = new com.mcxtzhang.commonadapter.rv.HeaderFooterAdapter(new CommonAdapter(this.getActivity(), categoryList, R.layout.item_skill_layout) {
            @Override
            public void convert(ViewHolder holder, Object item) {
                bindCategory(holder, (GetAllCategoryListDto) item);
            }

            // Each right-hand row shows the category title, plus one inflated child per node of
            // that category. VGUtil.bind fills these children into the row's item_skill_list_view
            // container.
            public void bindCategory(ViewHolder holder, GetAllCategoryListDto category) {
                holder.setText(R.id.item_skill_category_name, category.getTitle());
                (new com.mcxtzhang.commonadapter.viewgroup.VGUtil((ViewGroup) holder.getView(R.id.item_skill_list_view), new com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter(SkillCategoryActivity.this.getActivity(), category.getNode(), R.layout.item_skill_item_layout) {
                    @Override
                    public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder itemHolder, Object item, int position) {
                        bindSkillItem(parent, itemHolder, (GetAllCategoryListDto.Node) item, position);
                    }

                    public void bindSkillItem(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder itemHolder, GetAllCategoryListDto.Node node, int position) {

                        // Images load only while ActivityStack reports this screen as active.
                        if (ActivityStack.isActive(SkillCategoryActivity.class)) {
                            Glide.with(SkillCategoryActivity.this).load(node.getPicture()).apply(GlideConfiguration.getCircleOptions()).into((ImageView) itemHolder.getView(R.id.item_skill_item_skill_image));
                        }

                        itemHolder.setText(R.id.item_skill_item_skill_name, node.getTitle());
                        itemHolder.itemView.setOnClickListener((view) -> {
                            // One dialog is created on the first node tap and reused for every
                            // later tap. Each tap sets that node's id, as a string, before showing
                            // it.
                            if (avatarDialog == null) {
                                avatarDialog = new AvatarModifierDialog(SkillCategoryActivity.this);
                            }

                            avatarDialog.setCategoryId(String.valueOf(node.getId())).show();
                        });
                    }
                })).bind();
            }
        });
    }

    /**
     * Static entry point that starts this screen from any context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SkillCategoryActivity.class));
    }

    /**
     * The only place presenter is assigned. onCreate and the refresh listener both call presenter,
     * so this must have run first.
     */
    public CategoryPresenter newPresenter() {
        this.presenter = new CategoryPresenter(this);
        return this.presenter;
    }
}
