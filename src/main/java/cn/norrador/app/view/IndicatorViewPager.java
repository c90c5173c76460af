/*
 * A ViewPager of fragments with a scrolling indicator strip below it, built in code inside a
 * RelativeLayout. The pager takes all the space except a bottom strip of height y250, and the
 * indicator is pinned inside that strip. Scroll progress is passed to the indicator as it happens,
 * and each newly selected page is reported to an optional listener with a 1-based index.
 * setFragmentList supplies the pages and the indicator segment count, and it requires the context
 * to be a FragmentActivity.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrador.app.xintian.R;

import java.util.LinkedList;

/**
 * Description:封装了viewPager的指示器
 */

public class IndicatorViewPager<T extends Fragment> extends RelativeLayout {

    private Context context;
    private ViewPager viewPager;
    private ScrollIndicator indicator;
    private LinkedList<T> fragmentList;
    private OnPageSelectedListener scrollListener;

    public IndicatorViewPager(Context context) {
        this(context, null);
    }

    public IndicatorViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        viewPager = new ViewPager(context);
        // FragmentPagerAdapter tags its fragments using the container view id, so a pager built in
        // code needs an id before an adapter is set.
        viewPager.setId(R.id.vp_indicator);
        indicator = new ScrollIndicator(context);

        getResources().getDimensionPixelSize(R.dimen.x250);
        getResources().getDimensionPixelSize(R.dimen.y200);
        int y250 = getResources().getDimensionPixelSize(R.dimen.y250);

        //ViewPager
        LayoutParams vpLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom margin equals the indicator height, so the pages end exactly where the
        // indicator strip starts.
        vpLp.setMargins(0, 0, 0, y250);
        addView(viewPager, vpLp);
        //Indicator
        LayoutParams indicatorLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, y250);
        indicatorLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, indicatorLp);

        indicator.bindViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The offset runs from 0 to 1 while the user drags from position towards the next
                // page, which lets the indicator follow the finger.
                indicator.onPageScrolled(positionOffset, position);
            }

            @Override
            public void onPageSelected(int position) {
                if (scrollListener != null) {
                    // The listener gets a 1-based index, so the first page is reported as 1.
                    scrollListener.onPageIndexChanged(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setFragmentList(LinkedList<T> fragmentList) {
        this.fragmentList = fragmentList;
        // The indicator gets one segment per fragment. A null list throws here, before any adapter
        // is set.
        indicator.setScrollLineCount(this.fragmentList.size());
        // The cast throws ClassCastException unless the view was created with a FragmentActivity
        // context.
        viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter reads the list through the field, so the pages follow whichever list
                // was passed in most recently.
                return IndicatorViewPager.this.fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return IndicatorViewPager.this.fragmentList.size();
            }
        });
    }

    public void setScrollChangeListener(OnPageSelectedListener listener) {
        scrollListener = listener;
    }

    public interface OnPageSelectedListener {
        void onPageIndexChanged(int index);
    }
}
