/*
 * Shows category entries in a two-column grid, each with a round picture and a title. Tapping one
 * opens the publish form for a "need" in that category and records a tracking point. The list
 * comes from outside through setDataList and should be set before initData builds the adapter. The
 * adapter is built around that exact list object. The fragment's presenter is a CategoryPresenter,
 * which it also keeps in its own field.
 */
package cn.norrador.app.publish.category.needcategory;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.norrador.app.MainApp;
import cn.norrador.app.dto.GetZRFWCategoryHotListDto;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.BaseFragment;
import cn.norrador.app.publish.PublishInfoActivity;
import cn.norrador.app.publish.category.NeedCategoryActivity;
import cn.norrador.app.publish.category.data.CategoryPresenter;
import cn.norrador.app.util.ActivityStack;
import cn.norrador.app.util.GlideConfiguration;
import cn.norrador.app.util.Logger;
import cn.norrador.app.xintian.R;

import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NeedCategoryFragment extends BaseFragment{

    /**
     * The adapter is built around this exact object, so calling setDataList after initAdapter only
     * replaces the field; the grid keeps showing the list it was built with.
     */
    private List<GetZRFWCategoryHotListDto> dataList;
    private RecyclerView recyclerView;
    private com.mcxtzhang.commonadapter.rv.CommonAdapter<GetZRFWCategoryHotListDto> adapter;
    private CategoryPresenter categoryPresenter;


    @Override
    public BasePresenter createPresenter() {
        // The base fragment gets its presenter through this method, which also stores it in
        // categoryPresenter.
        return createCategoryPresenter();
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findView(R.id.fragment_need_category_recycler_view);
    }

    @Override
    public void initData() {
        setupRecyclerView();
    }

    /**
     * 设置分类列表
     */
    private void setupRecyclerView() {
        // If no list was supplied, an empty one is used, so the grid shows nothing and the size
        // log prints 0 instead of throwing.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // The second argument is the span count: two items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        initAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 分类列表的数据适配器的设置
     */
    private void initAdapter() {
        // dataList is never null here because setupRecyclerView fills it before calling this
        // method.
        Logger.debug("dataList size : " + dataList.size());
        adapter = new com.mcxtzhang.commonadapter.rv.CommonAdapter<GetZRFWCategoryHotListDto>(getActivity(),dataList,R.layout.item_need_category_layout) {
            @Override
            public void convert(ViewHolder viewHolder, GetZRFWCategoryHotListDto item) {
                bindCategoryItem(viewHolder, item);
            }
            public void bindCategoryItem(ViewHolder viewHolder, final GetZRFWCategoryHotListDto dto) {
                // Images are loaded only while NeedCategoryActivity is active according to
                // ActivityStack; otherwise the Glide load is skipped and only the title is set.
                if (ActivityStack.isActive(NeedCategoryActivity.class)) {
                    Glide.with(NeedCategoryFragment.this)
                            .load(dto.getPicture())
                            .apply(GlideConfiguration.getCircleOptions())
                            .into((ImageView) viewHolder.getView(R.id.item_need_category_image));
                }
                viewHolder.setText(R.id.item_need_category_text, dto.getTitle());
                // A new listener is set on each bind, so a recycled row always opens the category
                // of the item it now shows.
                viewHolder.itemView.setOnClickListener(view ->{
                    PublishInfoActivity.startWithCategory(mContext, "need", String.valueOf(dto.getId()));
                    // The category id is written into a JSON-like string without quotes; for id 12
                    // the payload is {categoryid:12}.
                    MainApp.getInstance().commitBuryingPoint("5", "needcategory", "{categoryid:" + String.valueOf(dto.getId()) + "}");
                });
            }
        };
    }

    /**
     * Must be called before initData to take effect, because the adapter captures the list when it
     * is built.
     */
    public void setDataList(List<GetZRFWCategoryHotListDto> dataList) {
        this.dataList = dataList;
    }

    /**
     * 创建分类的Presenter类
     */
    public CategoryPresenter createCategoryPresenter() {
        // The presenter is kept in categoryPresenter as well as being returned to the base class.
        categoryPresenter = new CategoryPresenter(getActivity());
        return categoryPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_need_category;
    }

}
