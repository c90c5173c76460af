/*
 * Fetches every category group in one request and flattens the nodes of all groups into a single
 * list for the grid. The response is parsed with Gson in the callback. Results reach the view
 * through showCategories or showError, and both are skipped once the activity is finishing.
 */
package cn.norrador.app.skillsList;

import android.app.Activity;

import cn.norrador.app.dto.GetAllCategoryListDto;
import cn.norrador.app.dto.GetAllCategoryListResult;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.usercenter.model.CategoryItem;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Loads the categories of every category group for the category grid.
 */
public class CategoryPresenter extends BasePresenter {

    public interface CategoryView {
        void showCategories(List<CategoryItem> categoryItems);

        /**
         * BaseLoadActivity's error layout, whose reload button calls load again.
         */
        void showError(String error);
    }

    /**
     * Kept only to check isFinishing before the view is touched.
     */
    private final Activity activity;

    public CategoryPresenter(Activity activity) {
        this.activity = activity;
    }

    public void load(CategoryView view) {
        SslUtils.defaultHeaders().url("https://api.example/friends/category/getCategoryAllList.do?")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // A response that arrives after the screen has started closing is dropped.
                        if (activity.isFinishing()) return;
                        try {
                            GetAllCategoryListResult result = new Gson().fromJson(response, GetAllCategoryListResult.class);
                            // A missing body, a ret other than "000" or missing data all go to the
                            // error layout. A null result gives an empty message.
                            if (result == null || !"000".equals(result.getRet()) || result.getData() == null) {
                                view.showError(result == null ? "" : result.getMsg());
                                return;
                            }
                            List<CategoryItem> items = new ArrayList<>();
                            for (GetAllCategoryListDto group : result.getData()) {
                                // Groups without nodes are skipped, so when no group has nodes an
                                // empty list is shown rather than an error.
                                if (group.getNode() == null) continue;
                                for (GetAllCategoryListDto.Node node : group.getNode()) {
                                    // The node id arrives as text and is parsed to int. A
                                    // non-numeric id throws NumberFormatException, which is caught
                                    // below.
                                    CategoryItem item = new CategoryItem(node.getTitle(), Integer.parseInt(node.getId()));
                                    item.setPicture(node.getPicture());
                                    items.add(item);
                                }
                            }
                            view.showCategories(items);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            view.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (!activity.isFinishing()) view.showError(e.getMessage());
                    }
                });
    }
}
