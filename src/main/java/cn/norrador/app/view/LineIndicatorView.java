/*
 * Draws a row of rounded bars for a paging indicator: the current page's bar is wide and the
 * others are narrow, and bar widths and colour change smoothly as pages scroll.
 * onPositionDataProvide must run first. From the page count it precomputes one full bar layout per
 * selected page and seeds the drawn bars from the first layout. onPageScrolled then interpolates
 * each drawn bar between the layouts of the current and next page and redraws, and onDraw only
 * paints the resulting bars.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cn.norrador.app.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class LineIndicatorView extends View implements IPagerIndicator {

    /**
     * Bar thickness; bars are centred vertically in the view.
     */
    private float lineHeight;
    private float maxLineWidth;
    private float minLineWidth;
    private float margin;
    /**
     * Corner radius used when drawing; it is zero by default, which gives square corners.
     */
    private float roundRadius;

    /**
     * The left and right edges are eased separately, so a bar's two edges can move at different
     * rates during a scroll.
     */
    private Interpolator startInterpolator;
    private Interpolator endInterpolator;

    private Paint paint;

    /**
     * Bars that are actually painted, changed in place on every scroll update.
     */
    private List<RectF> lineRects;
    /**
     * One precomputed layout per selected page, each holding one rect per bar.
     */
    private List<List<RectF>> rectLayers;

    private List<PositionData> dataList;
    /**
     * Optional colours by page; while null, scrolling leaves the paint colour unchanged.
     */
    private List<Integer> colors;

    public LineIndicatorView(Context context) {
        super(context);

        startInterpolator = new LinearInterpolator();
        endInterpolator = new LinearInterpolator();

        init(context);

    }


    private void init(Context context) {


        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // Defaults in dp: 20 high, 80 wide when selected, 20 wide otherwise, with 20 between bars.
        lineHeight = UIUtil.dip2px(context, 20);
        maxLineWidth = UIUtil.dip2px(context, 80);
        minLineWidth = UIUtil.dip2px(context, 20);
        margin = UIUtil.dip2px(context, 20);

        lineRects = new ArrayList<>();
        rectLayers = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (RectF rect : lineRects) {
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
        }
    }


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Nothing is laid out until onPositionDataProvide has received a non-empty list.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        // The colour blends from the current page's colour to the next page's, cycling through the
        // list; with 2 colours, position 3 blends colour 1 into colour 0.
        if (colors != null && colors.size() > 0) {
            int currentColor = colors.get(Math.abs(position) % colors.size());
            int nextColor = colors.get(Math.abs(position + 1) % colors.size());
            int color = ArgbEvaluatorHolder.eval(positionOffset, currentColor, nextColor);
            paint.setColor(color);
        }

        List<RectF> currentRects = ListUtil.getClampedElement(rectLayers, position);
        List<RectF> nextRects = ListUtil.getClampedElement(rectLayers, position + 1);

        // Each bar's left edge moves by the start interpolator and its right edge by the end
        // interpolator, from its rect in the current page's layout toward its rect in the next
        // page's; at offset 0 it matches the current layout.
        for (int i = 0; i < lineRects.size(); i++) {
            RectF currentRect = ListUtil.getClampedElement(currentRects, i);
            RectF nextRect = ListUtil.getClampedElement(nextRects, i);
            float leftOffset = nextRect.left - currentRect.left;
            float rightOffset = nextRect.right - currentRect.right;
            RectF rect = ListUtil.getClampedElement(lineRects, i);
            rect.left = currentRect.left + leftOffset * startInterpolator.getInterpolation(positionOffset);
            rect.right = currentRect.right + rightOffset * endInterpolator.getInterpolation(positionOffset);
            // Vertical bounds come from the current height and lineHeight, not from the stored
            // layouts.
            rect.top = (getHeight() - lineHeight) / 2;
            rect.bottom = (getHeight() + lineHeight) / 2;
        }

        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {

        this.dataList = dataList;
        //初始化轨道框
        int cnt = this.dataList.size();
        if (cnt <= 0) {
            return;
        }

        // Total row width is one wide bar plus each remaining narrow bar with its margin; with the
        // defaults and 3 pages, 80 + (20 + 20) × 2 = 160 dp.
        float sumWidth = maxLineWidth + (minLineWidth + margin) * (cnt - 1);

        // Layouts are rebuilt from scratch on each call, using the view's width and height at that
        // moment.
        rectLayers.clear();

        float parentWidth = getWidth();
        float parentHeight = getHeight();

        // With the defaults and 3 pages, measured from the row's left edge: selecting page 0 puts
        // bars at 0-80, 100-120 and 140-160, and selecting page 1 puts them at 0-20, 40-120 and
        // 140-160. Bars after the wide one shift right by its extra width, so every gap stays
        // equal to margin.
        for (int i = 0; i < this.dataList.size(); i++) {
            List<RectF> rectFS = new ArrayList<RectF>();
            for (int j = 0; j < this.dataList.size(); j++) {
                RectF rect = new RectF();
                // the line at the selected position is wide, the others are narrow
                if (j == i) {
                    rect.left = (parentWidth - sumWidth) / 2 + (minLineWidth + margin) * (j);
                    rect.right = (parentWidth - sumWidth) / 2 + maxLineWidth + (minLineWidth + margin) * j;
                } else if (j > i) {
                    // The right edge sits where it would after the wide bar; subtracting
                    // minLineWidth gives the narrow bar's left edge.
                    rect.left = (parentWidth - sumWidth) / 2 + maxLineWidth + (minLineWidth + margin) * (j) - minLineWidth;
                    rect.right = (parentWidth - sumWidth) / 2 + maxLineWidth + (minLineWidth + margin) * j;
                } else {
                    rect.left = (parentWidth - sumWidth) / 2 + (minLineWidth + margin) * (j);
                    rect.right = (parentWidth - sumWidth) / 2 + minLineWidth + (minLineWidth + margin) * j;
                }
                rect.top = (parentHeight - lineHeight) / 2;
                rect.bottom = (lineHeight + parentHeight) / 2;

                rectFS.add(rect);
            }

            rectLayers.add(rectFS);

            // The first layout is copied rather than shared, so scroll updates to lineRects leave
            // the stored layout intact.
            if (i == 0) {
                lineRects.clear();
                for (RectF rect : rectFS) {
                    RectF newRect = new RectF();
                    newRect.left = rect.left;
                    newRect.top = rect.top;
                    newRect.right = rect.right;
                    newRect.bottom = rect.bottom;
                    lineRects.add(newRect);
                }
            }
        }
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getMaxLineWidth() {
        return maxLineWidth;
    }

    /**
     * Width and margin changes take effect only at the next onPositionDataProvide, while
     * setLineHeight already applies at the next offset update.
     */
    public void setMaxLineWidth(float maxLineWidth) {
        this.maxLineWidth = maxLineWidth;
    }

    public float getMinLineWidth() {
        return minLineWidth;
    }

    public void setMinLineWidth(float minLineWidth) {
        this.minLineWidth = minLineWidth;
    }

    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Paint getPaint() {
        return paint;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /**
     * Replaces the whole colour list; the new colours apply from the next scroll update.
     */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        // Null falls back to linear so that onPageScrolled can always call getInterpolation.
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }
}
