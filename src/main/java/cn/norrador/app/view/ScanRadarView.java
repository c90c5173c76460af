/*
 * Draws a radar scan screen: a background drawable, two stroked rings, two text lines showing a
 * service name and a user count, and a sweep-gradient disc turned by a matrix, after which an
 * optional listener paints dots. onMeasure sets the centre, radius and shader that onDraw uses, so
 * measuring must happen before drawing. startScan launches a background thread that raises the
 * angle and posts work to the UI thread, where the rotation matrix is rebuilt and the view
 * invalidated. The volatile running flag, cleared on detach, ends the thread's loop.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.norrador.app.xintian.R;

public class ScanRadarView extends View {

    /**
     * 雷达扫描颜色
     */
    private static final int RADAR_COLOR = Color.parseColor("#ff699e");
    private RadarThread scanThread;

    /**
     * 扫描启停
     */
    private volatile boolean running = false, rotating = false;
    /**
     * 旋转角度
     */
    private int angle = 0;

    /**
     * 顺时针
     */
    private int direction = 1;

    /**
     * 扫描范围
     */
    private float centerX;
    private float centerY;
    /**
     * Set to 0.7 of the measured width, but every shape uses a fraction of it. With width 1000,
     * radius is 700, the disc radius is 350, the outer ring is 347 and the inner ring is 172.
     */
    private float radius;
    private int width;
    private int height;

    private Drawable background;
    private Paint gradientPaint;
    private Paint strokePaint;
    private Paint dotPaint;
    private Matrix rotationMatrix;

    private String serviceName = "";
    private Paint titlePaint;
    /**
     * Pixel distance from the disc's lower edge down to the title baseline; countOffset does the
     * same for the count line.
     */
    private int titleOffset;
    private String userCount = "0";
    private Paint countPaint;//通知用户数
    private int countOffset;

    /**
     * Public, and also set through setOnPointUpdateListener; onDraw checks it for null on every
     * frame.
     */
    public OnPointUpdateListener pointListener;

    public ScanRadarView(Context context) {
        this(context , null);
    }

    public ScanRadarView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ScanRadarView(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
        this.initPaints();
        this.loadBackground();
        titleOffset = getResources().getDimensionPixelOffset(R.dimen.x120);
        countOffset = getResources().getDimensionPixelOffset(R.dimen.x180);
    }

    private void initPaints() {
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(RADAR_COLOR);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(5f);

        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gradientPaint.setAntiAlias(true);
        this.gradientPaint.setStyle(Paint.Style.FILL);

        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setColor(Color.WHITE);
        this.dotPaint.setStyle(Paint.Style.FILL);

        this.titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.font38));
        this.titlePaint.setColor(Color.BLACK);
        this.titlePaint.setStyle(Paint.Style.FILL);
        this.titlePaint.setTextAlign(Paint.Align.CENTER);

        this.countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.countPaint.setAntiAlias(true);
        this.countPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.font45));
        this.countPaint.setColor(Color.BLACK);
        this.countPaint.setStyle(Paint.Style.FILL);
        this.countPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void loadBackground() {
        background = getResources().getDrawable(R.drawable.scan_radar_bg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
        //绘制小圈
        canvas.drawCircle(centerX, centerY, radius / 4 - 3, strokePaint);
        //绘制大圈
        canvas.drawCircle(centerX, centerY, radius / 2 - 3, strokePaint);
        //绘制正匹配
        canvas.drawText("正匹配您发布的" + serviceName +"需求",centerX,centerY + radius / 2 + titleOffset,titlePaint);
        //绘制已通知xx用户
        canvas.drawText("已通知" + userCount + "位用户", centerX, centerY + radius / 2 + countOffset, countPaint);
        //绘制雷达
        canvas.save();
        // The matrix stays null until the first posted frame runs, so before startScan the disc is
        // drawn unrotated.
        if (rotationMatrix != null) {
            canvas.concat(rotationMatrix);
        }
        // The shader is drawn under the concatenated rotation, so the gradient's sharp edge turns
        // about the centre while the rings and text stay still.
        canvas.drawCircle(centerX, centerY, radius / 2, gradientPaint);
        canvas.restore();
        //绘制更新点
        if (pointListener != null){
            // The listener gets the disc radius (radius / 2), not the radius field, so dots line
            // up with the drawn disc.
            pointListener.draw(canvas, this.dotPaint, centerX, centerY, radius / 2);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius comes from the width alone, so a short view can clip the disc and the text
        // below it.
        radius = getMeasuredWidth() * 0.7f;
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        //中心原点X
        centerX = width * 0.5f;
        //中心原点Y
        centerY = height * 0.446875f;
        // Colour 0 is fully transparent, so the disc fades from clear to RADAR_COLOR around the
        // circle. The shader is rebuilt on each measure because the centre may move.
        SweepGradient gradient = new SweepGradient(centerX, centerY, 0, RADAR_COLOR);
        gradientPaint.setShader(gradient);
    }

    /**
     *
     * @param dir  1 顺时针，-1 逆时针
     */
    public void setDirection(int dir) {
        // Any value other than 1 or -1 throws and leaves the current direction unchanged.
        if (dir == 1 || dir == -1) {
            direction = dir;
        }else{
            throw new IllegalStateException("only contonst CLOCK_WISE  ANSI_CLOCK_WISE");
        }
    }

    public void startScan() {
        scanThread = new RadarThread(this);
        scanThread.setName("radar");
        // Both flags are set before start, so the thread's first loop check already sees them as
        // true.
        running = true;
        rotating = true;
        scanThread.start();
    }

    /**
     * The scan thread ends once the view leaves its window, as when the screen closes.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing running ends the loop at its next check; a runnable that was already posted can
        // still run once more.
        running = false;
    }

    /**
     * 逐帧绘制
     */
    class RadarThread extends Thread {

        private View anchorView;

        public RadarThread(View anchor) {
            anchorView = anchor;
        }

        @Override
        public void run() {
            while (running) {
                if (rotating) {
                    // Each step is one degree, and the matrix uses angle * direction. With
                    // direction -1 and angle 90, the disc is rotated by -90 degrees.
                    angle++;
                    // The matrix change and the invalidate are posted so that they happen on the
                    // UI thread, where onDraw reads the matrix.
                    anchorView.post(new Runnable() {
                        @Override
                        public void run() {//使用矩阵处理旋转
                            rotationMatrix = new Matrix();
                            // The angle is read when the runnable runs, not when it was posted, so
                            // it may already be a few steps ahead.
                            rotationMatrix.preRotate(angle * direction, centerX, centerY);
                            anchorView.invalidate();//强刷
                        }
                    });
                    try {
                        // With a 5 ms pause and one degree per step, a full turn takes at least
                        // about 1.8 seconds.
                        Thread.sleep(5);//控制速度
                    } catch (InterruptedException e) {
                        // An interrupt is printed and the loop carries on; only the running flag
                        // stops it.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setServiceName(String serviceName) {
        // This does not invalidate; the new name appears on the next redraw, which the scan thread
        // triggers while it runs. setUserCount behaves the same way.
        this.serviceName = serviceName;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    /**
     * 点更新回调
     */
    public interface OnPointUpdateListener {
        /**
         * Called from every onDraw after the disc is drawn, with the white fill paint and the
         * disc's own radius.
         */
        void draw(Canvas canvas, Paint dotPaint, float centerX, float centerY, float radius);
    }

    /**
     * 点更新监听器
     */
    public void setOnPointUpdateListener(OnPointUpdateListener pointListener) {
        this.pointListener = pointListener;
    }
}
