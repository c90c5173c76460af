/*
 * Builds the home list's category grid header. reset copies the categories into the list the grid
 * adapter reads. onBind creates a new SingleAdapter over that same list and binds it into the grid
 * view group through VGUtil, so categories set before binding appear once the header is bound.
 * Each cell gets its name, its icon and a tap that starts a search for its category, and its view
 * is recorded in viewMap by position.
 */
package cn.norrador.app.main.model.header;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norrador.app.search.SearchActivity;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.IHeaderHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.VGUtil;
import com.mcxtzhang.commonadapter.viewgroup.adapter.single.SingleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home list header with the grid of skill categories. A tap searches the category.
 */
public class GridHeader implements IHeaderHelper {
    private Activity activity;
    /**
     * The single list instance the adapter reads; reset changes its contents instead of replacing
     * it, so the adapter keeps seeing current data.
     */
    private List<SkillCategoryBean> categories = new ArrayList<>();
    /**
     * Each grid cell's view by its position, for the newbie guide's highlights.
     */
    private Map<Integer, View> viewMap = new HashMap<>();
    private SingleAdapter<SkillCategoryBean> adapter;
    private boolean isFirstLoadData = true;

    public GridHeader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.header_home_grid_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        adapter = new SingleAdapter<SkillCategoryBean>(activity, categories, R.layout.header_home_grid_item) {
            @Override
            public void onBindViewHolder(ViewGroup parent, com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder holder, SkillCategoryBean category, int position) {
                holder.setText(R.id.header_home_grid_item_name, category.getName());
                // The icon loads only while ActivityStack reports the activity as active, so Glide
                // is not started for an activity that is gone; the name and tap still bind.
                if (ActivityStack.isActive(activity.getClass())) {
                    Glide.with(activity).load(category.getIcon()).apply(GlideConfiguration.getDefaultOptions())
                            .into((ImageView) holder.getView(R.id.header_home_grid_item_icon));
                }
                holder.itemView.setOnClickListener(v -> SearchActivity.startWithCategory(activity, category.getCategoryId(), category.getName()));
                // A later bind at the same position replaces the older view.
                viewMap.put(position, holder.itemView);
            }
        };
        new VGUtil((ViewGroup) holder.getView(R.id.header_home_grid_view), adapter).bind();
    }

    /**
     * Binds the grid again after the user signs in or out.
     */
    public void refreshLogin() {
        if (adapter != null) {
            adapter.notifyDatasetChanged();
        }
    }

    /**
     * A null or empty list keeps the categories shown.
     */
    public void reset(List<SkillCategoryBean> list) {
        if (list != null && list.size() > 0) {
            categories.clear();
            categories.addAll(list);
            // Cleared before the rebind so views from old positions do not linger. Going from 8
            // categories to 6 leaves keys 0 to 5 after binding, not 0 to 7.
            viewMap.clear();
            if (adapter != null) {
                adapter.notifyDatasetChanged();
            }
            // Set only for a non-empty list, so an empty first load leaves it true.
            isFirstLoadData = false;
        }
    }

    public boolean getIsFirstLoadData() {
        return isFirstLoadData;
    }

    public Map<Integer, View> getViewMap() {
        return viewMap;
    }

    public static class SkillCategoryBean {
        private String icon;
        private String name;
        private int categoryId;

        public SkillCategoryBean(String icon, String name, int categoryId) {
            this.icon = icon;
            this.name = name;
            this.categoryId = categoryId;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getCategoryId() {
            return categoryId;
        }
    }
}
