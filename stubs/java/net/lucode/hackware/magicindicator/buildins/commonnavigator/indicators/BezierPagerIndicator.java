// Stand-in for MagicIndicator 1.6.0 (not served): two dots joined by a curved bridge that move
// from the current title to the next as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class BezierPagerIndicator extends SlidingPagerIndicator {
    private final Path mPath = new Path();
    private final float mMaxCircleRadius;
    private final float mMinCircleRadius;
    private float mLeftCircleX, mLeftCircleRadius;
    private float mRightCircleX, mRightCircleRadius;

    public BezierPagerIndicator(Context context) {
        super(context);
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
    protected void onScrolled(PositionData current, PositionData next, float positionOffset) {
        float currentX = current.horizontalCenter();
        float nextX = next.horizontalCenter();
        float distance = nextX - currentX;
        // The leading dot runs ahead (decelerating) and grows; the trailing dot follows
        // (accelerating) and shrinks, so the bridge stretches mid-way.
        float lead = 1 - (1 - positionOffset) * (1 - positionOffset);
        float trail = positionOffset * positionOffset;
        mRightCircleX = currentX + distance * lead;
        mLeftCircleX = currentX + distance * trail;
        mRightCircleRadius = mMinCircleRadius + (mMaxCircleRadius - mMinCircleRadius) * positionOffset;
        mLeftCircleRadius = mMaxCircleRadius + (mMinCircleRadius - mMaxCircleRadius) * positionOffset;
    }
}
