/*
 * Shows hot categories as pages of a swipeable indicator pager. On create it asks the presenter to
 * load hot categories. The result comes back as an event named GET_ZRFW_CATEGORY_HOT_LIST. That
 * list is split into sublists of ten, each sublist becomes one fragment, and the fragments are
 * handed to the pager. Within this class the presenter field is assigned only by newPresenter,
 * which createPresenter calls.
 */
package cn.norrador.app.publish.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.norrador.app.dto.GetZRFWCategoryHotListDto;
import cn.norrador.app.mvp.presenter.BasePresenter;
import cn.norrador.app.mvp.view.impl.base.CompatStatusBarActivity;
import cn.norrador.app.publish.category.data.CategoryPresenter;
import cn.norrador.app.publish.category.needcategory.NeedCategoryFragment;
import cn.norrador.app.util.ListUtil;
import cn.norrador.app.util.StatusBarDarkMode;
import cn.norrador.app.view.IndicatorViewPager;
import cn.norrador.app.xintian.R;

import com.netease.nim.uikit.event.Event;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NeedCategoryActivity extends CompatStatusBarActivity {
    @BindView(R.id.need_category_indicator_view_pager)
    IndicatorViewPager needViewPager;
    private CategoryPresenter presenter;

    @Override
    public BasePresenter createPresenter() {
        return this.newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBarColor(StatusBarDarkMode.setStatusBarMode(this.getActivity(), true, 0));
        this.setContentView(R.layout.activity_need_category);
        ButterKnife.bind(this);
        this.initViews();
        // presenter is null here unless createPresenter has already been called, so this line
        // depends on that call happening earlier.
        this.presenter.loadHotCategories(this);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        int eventType = -1;
        // The hash case only narrows the name and equals confirms it. Any other name leaves
        // eventType at -1, so nothing happens.
        switch (event.getName().hashCode()) {
            case -415945212:
                if (event.getName().equals("GET_ZRFW_CATEGORY_HOT_LIST")) {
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

    private void handleCategoryList(Event<List<GetZRFWCategoryHotListDto>> event) {
        try {
            // Only events addressed to this exact class are handled. An instance of a subclass
            // would not match.
            if (this.getClass() == event.getTo()) {
                List<GetZRFWCategoryHotListDto> data = event.getData();
                LinkedList fragments = new LinkedList();
                // One fragment per page of 10 categories
                Iterator iterator = ListUtil.partitionList(data, 10).iterator();

                while (iterator.hasNext()) {
                    List page = (List) iterator.next();
                    NeedCategoryFragment fragment = new NeedCategoryFragment();
                    fragment.setDataList(page);
                    fragments.add(fragment);
                }

                // Replaces the pager's pages with the fragments built above.
                this.needViewPager.setFragmentList(fragments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        // Reassigns the field ButterKnife already bound, using the same id.
        this.needViewPager = (IndicatorViewPager) this.findView(R.id.need_category_indicator_view_pager);
    }

    /**
     * Static entry point that starts this screen from any context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, NeedCategoryActivity.class));
    }

    public CategoryPresenter newPresenter() {
        this.presenter = new CategoryPresenter(this);
        return this.presenter;
    }
}
