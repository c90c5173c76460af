/*
 * Draws a round record button whose rings grow while it is held and whose green arc fills as
 * recording time builds up, and reports taps, short holds and long holds to an OnCameraListener. A
 * touch down starts a 25 ms handler loop that advances elapsed and progress, fires the listener
 * callbacks and invalidates the view. onDraw turns elapsed and progress into ring radii and an arc
 * sweep. Touch up only clears pressing; the loop notices this, reports the capture and later calls
 * reset to end the cycle.
 */
package cn.norrador.app.view.cameracapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.norrador.app.xintian.R;

public class CircleProgressButton extends View {

    private Paint paint;


    private int grayColor;

    private int bgColor;

    private int greenColor;

    private int redColor;

    /**
     * Progress value at which the loop stops recording by itself; it is also the divisor for the
     * arc sweep.
     */
    private int maxProgress;

    /**
     * Recording milliseconds, advanced by 25 per tick only while pressing and after the grow
     * phase.
     */
    private int progress;

    /**
     * Milliseconds since the touch down, advanced by 25 per tick for the whole cycle and zeroed
     * only by reset.
     */
    private int elapsed;

    /**
     * Length in ms of the grow and shrink animations; a release before it counts as a tap.
     */
    private int tickThreshold;

    private int shortPressThreshold;

    private OnCameraListener cameraListener;

    /**
     * Set on touch down; cleared on touch up or cancel, or by the loop once progress passes
     * maxProgress.
     */
    private volatile boolean pressing = false;

    /**
     * Blocks a second touch down from starting another loop; only reset clears it.
     */
    private volatile boolean recording = false;

    /**
     * Keeps onCapture to one call per cycle, since the release branches run again on every later
     * tick.
     */
    private boolean finished = false;

    /**
     * The loop calls these with no null check, so a listener must be set before the first touch.
     */
    public interface OnCameraListener {
        void onRecordStart();
        void onCapture(int result);
        void onRecordFinish();
    }

    // Ticks every 25 ms while a press is handled, advancing the animation and the recording progress
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    elapsed += 25;
                    if (elapsed > tickThreshold) {
                        if (pressing) {
                            // progress is 0 only on the first recording tick, so onRecordStart
                            // fires once per hold; held from the start, the tick at elapsed 175
                            // fires it and sets progress to 25.
                            if (progress == 0) {
                                cameraListener.onRecordStart();
                            }
                            progress += 25;
                        } else if (progress > shortPressThreshold) {
                            if (!finished) {
                                cameraListener.onCapture(1);
                                finished = true;
                            }
                        } else {
                            if (!finished) {
                                cameraListener.onCapture(0);
                                finished = true;
                            }
                        }
                    } else if (!pressing && !finished) {
                        // Released inside the grow phase: a tap, reported with no onRecordStart.
                        cameraListener.onCapture(0);
                        finished = true;
                    }
                    postInvalidate();
                    // While held, elapsed and progress rise together and this difference stays 0;
                    // after a release it grows by 25 per tick and passes 150 on the seventh tick,
                    // leaving 150 ms for the shrink in onDraw. A tap ends when elapsed reaches
                    // 325.
                    if (elapsed - tickThreshold - progress > tickThreshold) {
                        reset();
                        cameraListener.onRecordFinish();
                    } else {
                        // Past maxProgress (10000 by default) the loop acts as a release, which
                        // yields onCapture(1) on the next tick.
                        if (progress > maxProgress) {
                            pressing = false;
                        }
                        sendEmptyMessageDelayed(0, 25);
                    }
            }
        }
    };

    public CircleProgressButton(Context context) {
        super(context);
        init();
    }

    public CircleProgressButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        grayColor = getResources().getColor(R.color.gray);
        bgColor = getResources().getColor(R.color.main_bg);
        greenColor = getResources().getColor(R.color.green);
        redColor = getResources().getColor(R.color.red);
        maxProgress = 10000;
        shortPressThreshold = 1000;
        progress = 0;
        elapsed = 0;
        tickThreshold = 150;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        float outerRadius, innerRadius;
        int r = Math.min(cx, cy);
        // r is half the smaller side; at rest the rings are 0.7r and 0.5r, and a hold moves them
        // to r and 0.3r over 150 ms, e.g. 0.85r and 0.4r at elapsed 75.
        if (pressing) {
            if (elapsed > tickThreshold) {
                outerRadius = r;
                innerRadius = r * .3f;
            } else {
                outerRadius = r * .7f + r * .3f * ((float)elapsed / tickThreshold);
                innerRadius = r * .5f - r * .2f * ((float)elapsed / tickThreshold);
            }
        } else {
            // Milliseconds since the release of a hold; over the next 150 ms the rings return to
            // their resting sizes.
            int elapsedInterval = elapsed - progress - tickThreshold;
            if (elapsed > tickThreshold) {
                if (elapsed > tickThreshold && elapsedInterval <= tickThreshold) {
                    outerRadius = r - (r * .3f) * ((float)elapsedInterval / tickThreshold);
                    innerRadius = r * .3f + (r * .2f) * ((float)elapsedInterval / tickThreshold);
                } else {
                    outerRadius = r * .7f;
                    innerRadius = r * .5f;
                }
            } else {
                outerRadius = r * .7f + r * .3f * ((float)elapsed / tickThreshold);
                innerRadius = r * .5f - r * .2f * ((float)elapsed / tickThreshold);
            }
        }

        paint.setColor(grayColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawCircle(cx, cy, outerRadius, paint);

        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawCircle(cx, cy, innerRadius, paint);

        // The arc shows only during a hold and while progress is below maxProgress, so a
        // maxProgress of 0 never reaches the divisions below.
        if (pressing && maxProgress > progress) {
            float strokeWidth = r * .12f;
            // Pulls the arc in by half the stroke so the stroke stays inside the outer circle.
            r = (int) (r - strokeWidth / 2);
            if (progress > 0) {
                // Marks the short-press threshold on the ring
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth - 0.5f);
                paint.setColor(redColor);
                // Integer math places the marker at -90 + 360 * 1000 / 10000 = -54 degrees, a
                // 1-degree tick 36 degrees clockwise from the top.
                canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r),
                        -90 + 360 * shortPressThreshold / maxProgress, 1, false, paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(greenColor);
            // The sweep starts at the top and uses integer math: progress 2500 of 10000 gives 90
            // degrees.
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r),
                    -90, 360 * progress / maxProgress, false, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch down during a running cycle is ignored, so it does not queue a second
                // loop.
                if (!recording) {
                    pressing = true;
                    recording = true;
                    handler.sendEmptyMessageDelayed(0, 25);
                }
                // Returning true keeps the gesture on this view, so ACTION_UP and ACTION_CANCEL
                // are delivered to it.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressing = false;
                return true;
        }
        return true;
    }

    /**
     * Returns the cycle to rest but leaves pressing as it is; the loop calls this just before
     * onRecordFinish.
     */
    public void reset() {
        elapsed = 0;
        progress = 0;
        recording = false;
        finished = false;
    }

    public void setOnCameraListener(OnCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    public synchronized void setMaxProgress(int maxProgress) {
        if (maxProgress < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.maxProgress = maxProgress;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above maxProgress are clamped, so 12000 with the default max becomes 10000.
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress <= maxProgress) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
