/*
 * A text view whose text carries a moving blue-transparent-blue gradient, which gives a sweeping
 * shine. The gradient is created on the first size change that yields a positive width and is set
 * on the text paint. Each draw then shifts it sideways and schedules the next draw, so the
 * animation repeats for as long as the view keeps drawing.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TestView extends AppCompatTextView {

    private Paint paint;

    private LinearGradient shader;

    private int viewWidth;

    private Matrix transform;
    private int offset;

    public TestView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setup runs only while the stored width is zero, so the gradient stays sized to the first
        // positive width even if the view later resizes; a first measurement of zero is retried on
        // the next size change.
        if(viewWidth==0){
            //首次测量
            viewWidth = getMeasuredWidth();
            if(viewWidth>0){
                paint = getPaint();
                //线性渐变，参数1～4，代表x，y的开始坐标点和结束坐标点，参数5，渐变色，不一定需要3个颜色，参数6，颜色深浅，如果不指定表示平均分布，如果指定，长度要和颜色数组长度一致，参数7，表示渲染器拓展模式
                shader = new LinearGradient(0, 0, viewWidth, 0, new int[]{
                        Color.BLUE, 0x00ffffff, Color.BLUE},null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                transform = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing animates until the gradient exists. With a width of 500 the shift steps by 100
        // per frame: 100, 200 and so on up to 1000, then 1100 passes 2 × 500 and wraps to -500.
        if (transform != null) {
            offset  += viewWidth/5;//修改这个值可以控制移动快慢
            if (offset > viewWidth * 2) {
                offset = -viewWidth;
            }
            transform.setTranslate(offset,0);
            shader.setLocalMatrix(transform);
            postInvalidateDelayed(100);//修改这个值可以控制刷新快慢

        }
    }
}
