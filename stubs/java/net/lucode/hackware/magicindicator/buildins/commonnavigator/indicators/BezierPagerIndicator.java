// Stand-in for MagicIndicator 1.6.0 (not served): two dots joined by a curved bridge that move
// from the current title to the next as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class BezierPagerIndicator extends View implements IPagerIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mMaxCircleRadius;
    private final float mMinCircleRadius;
    private float mLeftCircleX, mLeftCircleRadius;
    private float mRightCircleX, mRightCircleRadius;
    private List<Integer> mColors = new ArrayList<>();
    private List<PositionData> mPositionDataList = new ArrayList<>();

    public BezierPagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mMaxCircleRadius = UIUtil.dip2px(context, 3.5);
        mMinCircleRadius = UIUtil.dip2px(context, 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositionDataList.isEmpty()) {
            return;
        }
        float y = getHeight() - mMaxCircleRadius;
        canvas.drawCircle(mLeftCircleX, y, mLeftCircleRadius, mPaint);
        canvas.drawCircle(mRightCircleX, y, mRightCircleRadius, mPaint);
        // The bridge: top and bottom edges bow in towards the midpoint between the dots.
        float midX = (mLeftCircleX + mRightCircleX) / 2;
        mPath.reset();
        mPath.moveTo(mLeftCircleX, y - mLeftCircleRadius);
        mPath.quadTo(midX, y, mRightCircleX, y - mRightCircleRadius);
        mPath.lineTo(mRightCircleX, y + mRightCircleRadius);
        mPath.quadTo(midX, y, mLeftCircleX, y + mLeftCircleRadius);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList.isEmpty()) {
            return;
        }
        if (!mColors.isEmpty()) {
            int currentColor = mColors.get(Math.abs(position) % mColors.size());
            int nextColor = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor(ArgbEvaluatorHolder.eval(positionOffset, currentColor, nextColor));
        }
        int last = mPositionDataList.size() - 1;
        float currentX = mPositionDataList.get(Math.max(0, Math.min(position, last))).horizontalCenter();
        float nextX = mPositionDataList.get(Math.max(0, Math.min(position + 1, last))).horizontalCenter();
        float distance = nextX - currentX;
        // The leading dot runs ahead (decelerating) and grows; the trailing dot follows
        // (accelerating) and shrinks, so the bridge stretches mid-way.
        float lead = 1 - (1 - positionOffset) * (1 - positionOffset);
        float trail = positionOffset * positionOffset;
        mRightCircleX = currentX + distance * lead;
        mLeftCircleX = currentX + distance * trail;
        mRightCircleRadius = mMinCircleRadius + (mMaxCircleRadius - mMinCircleRadius) * positionOffset;
        mLeftCircleRadius = mMaxCircleRadius + (mMinCircleRadius - mMaxCircleRadius) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }
}
