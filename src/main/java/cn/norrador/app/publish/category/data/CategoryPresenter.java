/*
 * Gives the category screens a CategoryModel built on this presenter's context and passes category
 * loads straight through to it. Each load's boolean only says whether the request went out; the
 * lists come back as events.
 */
package cn.norrador.app.publish.category.data;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.mvp.presenter.base.ModelPresenter;

public class CategoryPresenter extends ModelPresenter<CategoryModel> {


    /**
     * 获取数据操作的对象
     */
    @Override
    public CategoryModel createModel() {
        // The base class gets its model through this method, so the model is built by
        // createCategoryModel.
        return createCategoryModel();
    }

    /**
     * Create a instance of presenter.
     *
     * @param context A mContext handle.
     */
    public CategoryPresenter(Context context) {
        super(context);
    }

    /**
     * 构建获取Model类实例
     */
    public CategoryModel createCategoryModel() {
        return new CategoryModel(getContext());
    }

    /**
     * 加载分类信息
     */
    public boolean loadAllCategories(Activity activity) {
        // Returns false only when the model finds no network; the categories arrive later as a
        // GET_CATEGORY_ALL_LIST event.
        return getModel().loadAllCategories(activity);
    }


    public boolean loadHotCategories(Activity activity) {
        return getModel().loadHotCategories(activity);
    }


}
