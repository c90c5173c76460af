// Stand-in for NewbieGuide (com.app.hubert.guide, not served): one guide page on screen: a dimmed
// full-screen layer with holes over the highlighted views and the page's layout on top.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class GuideLayout extends FrameLayout {
    private static final int BACKGROUND_COLOR = 0xB2000000;

    private final GuidePage guidePage;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideLayout(Context context, GuidePage page, final Runnable onDone) {
        super(context);
        guidePage = page;
        setWillNotDraw(false);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A tap anywhere moves on to the next page.
        setClickable(true);
        setOnClickListener(v -> onDone.run());
        if (page.getLayoutResId() != 0) {
            View view = LayoutInflater.from(context).inflate(page.getLayoutResId(), this, false);
            addView(view);
            for (int id : page.getClickToDismissIds()) {
                View target = view.findViewById(id);
                if (target != null) {
                    target.setOnClickListener(v -> onDone.run());
                }
            }
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] self = new int[2];
        getLocationInWindow(self);
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(BACKGROUND_COLOR);
        int[] location = new int[2];
        for (HighLight highLight : guidePage.getHighLights()) {
            View view = highLight.getView();
            if (view == null) {
                continue;
            }
            view.getLocationInWindow(location);
            float left = location[0] - self[0];
            float top = location[1] - self[1];
            RectF rect = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
            if (highLight.getShape() == HighLight.Shape.CIRCLE) {
                float radius = Math.max(rect.width(), rect.height()) / 2;
                canvas.drawCircle(rect.centerX(), rect.centerY(), radius, clearPaint);
            } else {
                canvas.drawRect(rect, clearPaint);
            }
        }
        canvas.restoreToCount(saved);
    }
}
