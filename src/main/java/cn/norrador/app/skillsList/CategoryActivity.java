/*
 * Shows a two-column grid of skill categories for the category type passed in the intent's type
 * extra. createPresenter returns the CategoryPresenter that newPresenter stores in the inherited
 * presenter field, and initData asks it to load once onCreate runs; reload asks again. When the
 * presenter delivers a list to showCategories, the content layout is set, views are bound, the
 * adapter is built and filled, and an open loading dialog is closed. Location results update the
 * shared AppConfig.location.
 */
package cn.norrador.app.skillsList;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.norrador.app.AppConfig;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.publish.baseload.BaseLoadActivity;
import cn.norrador.app.usercenter.model.CategoryItem;
import cn.norrador.app.util.CoordTransform;
import cn.norrador.app.util.LocationEvent;
import cn.norrador.app.util.LogUtil;
import cn.norrador.app.xintian.R;

import java.util.List;

public class CategoryActivity extends BaseLoadActivity implements CategoryPresenter.CategoryView {
    private static final String TAG = "CategoryActivity";
    @BindView(R.id.iv_skill_layout_back)
    ImageView mIvBack;
    @BindView(R.id.tv_header_publish_title)
    TextView mTvTitle;
    @BindView(R.id.rc_category_list)
    RecyclerView mRcCategoryList;
    private CategoryAdapter adapter;
    /**
     * Read from the intent in initData, then used as the screen title and passed to the adapter.
     */
    private String categoryType;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Loading starts here, but the layout is set only later, when showCategories receives
        // data.
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Repeats the load that initData starts; the result again arrives in showCategories.
     */
    @Override
    protected void reload() {
        ((CategoryPresenter) presenter).load(this);
    }

    /**
     * Needs the views bound in showCategories, so it is called from there and not from onCreate.
     */
    private void initViews() {
        mTvTitle.setText(categoryType);
        // Two columns, scrolling vertically, not reversed.
        mRcCategoryList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        adapter = new CategoryAdapter(categoryType, this);
        mRcCategoryList.setAdapter(adapter);
    }

    private void initData() {
        categoryType = getIntent().getStringExtra("type");
        ((CategoryPresenter) presenter).load(this);
    }

    /**
     * Assigns the inherited field and returns it cast, so createPresenter and the later load calls
     * use the same CategoryPresenter.
     */
    public CategoryPresenter newPresenter() {
        presenter = new CategoryPresenter(this);
        return (CategoryPresenter) presenter;
    }

    @Override
    public void showCategories(List<CategoryItem> categoryItems) {
        // The layout and bindings are set here instead of in onCreate, so the list screen replaces
        // the loading content only when data exists.
        setContentLayout(R.layout.activity_category);
        ButterKnife.bind(this);
        initViews();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        for (CategoryItem item : categoryItems) {
            LogUtil.log(TAG, "onCategoryList: " + item.toString());
        }
        // The data goes to the adapter that initViews built just above.
        adapter.setData(categoryItems);
    }

    @OnClick(R.id.iv_skill_layout_back)
    public void OnBackEvent() {
        finish();
    }

    @Override
    public void onLocationResult(LocationEvent locationInfo) {
        if (locationInfo != null && locationInfo.isSuccess()) {
            // Stores the reported latitude and longitude after CoordTransform.reverseTransform; a
            // null or failed result keeps the previous location.
            AppConfig.location = CoordTransform.reverseTransform(locationInfo.getLatitude(), locationInfo.getLongitude());
        }
    }
}
