/*
 * Supplies a list header that shows a looping image banner of ACTBean entries. The list asks for
 * getItemLayoutId and then calls onBind. onBind builds the BannerAdapter over the datas list and
 * sizes the pager only while isRefresh is set, then clears the flag, so later binds leave the
 * pager alone until startRefresh sets it again. reset copies new entries into that same list and
 * notifies the adapter. stopScroll, startScroll, next and getImageView act on the pager that
 * onBind created.
 */
package cn.norrador.app.main.model.header;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import cn.norrador.app.main.adapter.BannerAdapter;
import cn.norrador.app.util.BeanConvertUtil;
import cn.norrador.app.util.DisplayUtil;
import cn.norrador.app.view.loopviewpager.LoopViewPager;
import cn.norrador.app.xintian.R;

import com.mcxtzhang.commonadapter.rv.IHeaderHelper;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerHeader implements IHeaderHelper {
    private LoopViewPager viewPager;
    private Activity mContext;
    private Fragment fragment;
    private BannerAdapter layoutAdapter;
    private List<ACTBean> datas;
    /**
     * Gates the build in onBind; true on the first bind and again after startRefresh.
     */
    private boolean isRefresh = true;
    /**
     * Stays true until reset receives a non-empty list while the adapter already exists.
     */
    private boolean isFirshLoadData = true;

    public ViewPagerHeader(Activity mContext, Fragment fragment) {
        this.mContext = mContext;
        this.fragment = fragment;
        // Starts with two preset icon entries, so the banner has items to show before reset
        // supplies real data.
        datas = new ArrayList<>();
        datas.add(new ACTBean("https://images.example/57efc244-7143-4ebe-81bd-d02811b67745.png"));
        datas.add(new ACTBean("https://images.example/93e7d111-4c0c-46a2-8144-debb3fd17546.png"));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.header_home_viewpager_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // Every bind after the first is a no-op until startRefresh sets isRefresh again, so the
        // adapter and layout params are not rebuilt each time the header is rebound.
        if (isRefresh) {
            viewPager = (LoopViewPager) holder.getView(R.id.viewpager);
            // The adapter receives the datas list object itself; reset later refills this same
            // object rather than assigning a new list.
            layoutAdapter = new BannerAdapter(mContext, viewPager.getViewPager(), datas);
            viewPager.setAdapter(layoutAdapter);
            int screenWidth = DisplayUtil.getDisplayMetrics(mContext).widthPixels;
            // Keeps a 1080:445 aspect ratio on the width minus R.dimen.x100. For example, with a
            // 1080 px screen and x100 resolving to 100 px, the height is 980 / 1080 * 445 =
            // 403.79, truncated to 403.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) ((screenWidth - mContext.getResources().getDimension(R.dimen.x100)) / 1080.0 * 445.0));
            viewPager.setLayoutParams(layoutParams);
            viewPager.requestLayout();
            //屏蔽掉Viewpager默认聚焦 关键代码一
            viewPager.setFocusable(false);
            viewPager.setFocusableInTouchMode(false);
            layoutAdapter.notifyDataSetChanged();
            layoutAdapter.setFragment(fragment);
            isRefresh = false;
        }

    }

    public LoopViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Must run only after onBind has run once, because layoutAdapter is created there.
     */
    public void startRefresh() {
        isRefresh = true;
        layoutAdapter.notifyDataSetChanged();
    }

    public void reset(List<ACTBean> list) {
        // A null or empty list is ignored, so the current entries (at first, the two preset ones)
        // stay on screen.
        if (list != null && list.size() > 0) {
            datas.clear();
            datas.addAll(list);
            // Before the first bind the list is still refilled but nothing is notified and the
            // first-load flag stays true; onBind later builds the adapter over the refilled list.
            if (layoutAdapter != null) {
                layoutAdapter.notifyDataSetChanged();
                isFirshLoadData = false;
            }
        }
    }

    public boolean getIsFirstLoadData(){
        return isFirshLoadData;
    }

    public void stopScroll() {
        // The null check lets the scroll methods be called before the first bind without effect.
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    public void startScroll() {
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    /**
     * Needs a prior onBind; scrolls smoothly to one past the inner pager's actual current
     * position.
     */
    public void next() {
        viewPager.getViewPager().smoothScrollToPosition(viewPager.getViewPager().getActualCurrentPosition() + 1);
    }

    /**
     * getChildAt indexes the attached child views of the inner pager, which need not match a data
     * position.
     */
    public View getImageView(int pos) {
        return viewPager.getViewPager().getChildAt(pos);
    }

    /**
     * One banner entry. Only icon is set by the constructor.
     */
    public static class ACTBean {
        private String id;
        private String title;
        private String icon;
        private String parameter;

        public ACTBean(String icon) {
            this.icon = icon;
        }

        /**
         * Each getter passes its field through BeanConvertUtil.nullToEmpty, while toString prints
         * the raw fields.
         */
        public String getId() {
            return BeanConvertUtil.nullToEmpty(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return BeanConvertUtil.nullToEmpty(title);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return BeanConvertUtil.nullToEmpty(icon);
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getParameter() {
            return BeanConvertUtil.nullToEmpty(parameter);
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        @Override
        public String toString() {
            return "ACTBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    ", parameter='" + parameter + '\'' +
                    '}';
        }
    }
}
