/*
 * Draws a GradeItem's label and hint side by side on one line, in black text sized by
 * R.dimen.font50. setGradeItem replaces the item without requesting a redraw, so the new text
 * appears on the next draw pass.
 */
package cn.norrador.app.usercenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;

import cn.norrador.app.xintian.R;

public class GradeItemView extends View {

    private GradeLayout.GradeItem gradeItem;
    private TextPaint textPaint;
    int offsetX = 0;
    private final Context context;

    public GradeItemView(Context context, GradeLayout.GradeItem gradeItem) {
        super(context);
        this.context = context;
        initPaint();
        setGradeItem(gradeItem);
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.font50));
    }

    public void setGradeItem(GradeLayout.GradeItem gradeItem) {
        this.gradeItem = gradeItem;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        offsetX = 0;
        drawText(canvas, gradeItem.getLabel());
        drawText(canvas, gradeItem.getHint());
    }

    /**
     * offsetX is a field that advances by each text's width, and onDraw resets it before each pass.
     * The text baseline sits one ascent below the top edge.
     */
    private void drawText(Canvas canvas, String label) {
        float measureText = textPaint.measureText(label);
        canvas.drawText(label, offsetX, -textPaint.ascent(), textPaint);
        // offsetX is an int, so the compound add truncates. For example, widths 120.6 and 80.7 put
        // the label at 0 and the hint at 120, leaving offsetX at 200.
        offsetX += measureText;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
