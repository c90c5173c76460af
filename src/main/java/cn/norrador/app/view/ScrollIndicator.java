/*
 * Draws a grey pill-shaped track with a green rounded segment one slot wide. It also hosts a
 * MagicIndicator whose CommonNavigator shows scrollLineCount empty titles with a LineIndicatorView
 * indicator. The segment moves only through onPageScrolled, which the caller must feed from pager
 * scroll events; bindViewPager links only the embedded MagicIndicator to the pager.
 * setScrollLineCount changes both the segment width and the navigator's title count.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.norrador.app.xintian.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ScrollIndicator extends RelativeLayout {
    private MagicIndicator indicator;
    /**
     * Left edge, in pixels, of the slot for the current page index.
     */
    private float position;

    private int measuredWidth;
    private int measuredHeight;
    private Paint bgPaint;
    private Paint linePaint;
    /**
     * Extra shift, in pixels, within the slot, taken from the pager's scroll fraction.
     */
    private float offset;
    /**
     * Both onDraw and onPageScrolled divide the width by this value, so it must stay above zero.
     * With width 1000 and 3 slots the int division gives 333, leaving 1 px unused.
     */
    private int scrollLineCount = 4;

    public ScrollIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScrollIndicator(Context context) {
        this(context, null);
    }

    public ScrollIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context){
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#999999"));
        bgPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#7ebd25"));
        linePaint.setAntiAlias(true);

        indicator = new MagicIndicator(context);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // In adjust mode the titles share the width evenly instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read each time the navigator asks for it, so the notify in setScrollLineCount
                // picks up a new count.
                return scrollLineCount;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                // Titles are left blank, so only the indicator line is visible.
                titleView.setText("");
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineIndicatorView indicator = new LineIndicatorView(context);
                indicator.setColors(getResources().getColor(R.color.green_7ebd25));
                indicator.setLineHeight(getResources().getDimension(R.dimen.x40));
                indicator.setMaxLineWidth(getResources().getDimension(R.dimen.x160));
                indicator.setMinLineWidth(getResources().getDimension(R.dimen.x40));
                indicator.setMargin(getResources().getDimension(R.dimen.x40));
                indicator.setRoundRadius(100f);
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        addView(indicator);
        // A layout without a background skips onDraw, which draws the track and the line.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius equal to the height gives fully rounded ends.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), getHeight(), getHeight(), bgPaint);
        // With width 800 and 4 slots, each slot is 200. Index 1 at fraction 0.5 gives position 200
        // and offset 100, so the segment spans 300 to 500.
        canvas.drawRoundRect(new RectF(position+offset,0, position + offset + (getWidth()/scrollLineCount), getHeight()), getHeight(), getHeight(), linePaint);

    }

    public void bindViewPager(ViewPager pager){
        ViewPagerHelper.bind(indicator, pager);
    }

    /**
     * The slot width is computed from the current width, so a call made before layout, when the
     * width is 0, puts the segment at 0.
     */
    public void onPageScrolled(float positionOffset, int index) {
        int perPageWidth = getWidth()/scrollLineCount;
        offset = positionOffset*perPageWidth;
        position = index*perPageWidth;
        invalidate();
    }

    public void setScrollLineCount(int scrollLineCount) {
        this.scrollLineCount = scrollLineCount;
        // This rebuilds the navigator's titles but does not invalidate; the new segment width
        // shows on the next draw.
        indicator.getNavigator().notifyDataSetChanged();
    }
}
