/*
 * Draws a horizontal order-progress line with three or four labelled nodes, chosen by the current
 * OrderStatus and OrderParty. Callers set the status and party through the two setters and then
 * call refresh(), which invalidates the view. onDraw then switches on orderStatus and hands the
 * width, reduced by padding and margins, and the padded height to one draw method per state. Every
 * draw method works on the same shared Paint objects, so each one sets the colour and style it
 * needs before drawing instead of relying on what an earlier call left behind. Reached nodes are
 * filled with the accent colour and get dark text, the current node is a hollow ring with grey
 * text, and later nodes are grey.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.norrador.app.xintian.R;

/**
 * 充当状态流程线
 * 根据订单状态绘制节点：已接受、收/付款(定金、尾款或全款)、待评价/已完成
 */

public class StatusLineView extends View {
    /**
     * Shared by every draw method. Its colour switches between grey for the base line and accent
     * for the progress overlay, so it is reset to lineColor before each base line is drawn.
     */
    private Paint linePaint;
    /**
     * Fill-style paint, the default style, used for reached nodes; it is never recoloured after
     * initPaints.
     */
    private Paint accentPaint;
    /**
     * Used twice per hollow node, first as a white fill and then as an accent stroke. It is left
     * in the stroke state afterwards, which is why each use sets both colour and style again.
     */
    private Paint dotPaint;
    /**
     * Grey fill for nodes not yet reached; it is never changed after setup, so draw methods use it
     * directly.
     */
    private Paint idlePaint;
    /**
     * Centre-aligned, so the x passed to drawText is the middle of each label; its colour toggles
     * between dark and grey per node.
     */
    private Paint textPaint;

    /**
     * Extra horizontal inset applied on both sides inside the padding. The first and last nodes
     * sit on these inset edges, and because labels are centred on their nodes, about half of each
     * end label's width falls into this margin.
     */
    private int startMargin;
    private int textDarkColor;
    private int textGrayColor;
    private int accentColor;
    private int lineColor;
    private int whiteColor;

    /**
     * verticalOffset moves the line and nodes up from the content centre and textOffset moves
     * label baselines down from it, so labels sit below the nodes.
     */
    private int verticalOffset;
    private int textOffset;
    /**
     * Radius shared by every node, whether filled, grey or hollow.
     */
    private int dotRadius;

    /**
     * Defaults give a drawable state before any setter runs: skill-side wording with no progress.
     */
    private OrderParty orderParty = OrderParty.SKILL;
    private OrderStatus orderStatus = OrderStatus.NOT_INVITED;

    public StatusLineView(Context context) {
        this(context,null);
    }

    public StatusLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Colours are parsed before initPaints because initPaints copies them into the paints; with
     * the order reversed the paints would get the int default 0, a fully transparent colour.
     */
    public StatusLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textDarkColor = Color.parseColor("#262626");
        textGrayColor = Color.parseColor("#999999");
        accentColor = Color.parseColor("#7ebd25");
        lineColor = Color.parseColor("#e6e6e6");
        whiteColor = Color.parseColor("#ffffff");
        initPaints();
    }

    private void initPaints() {
        // Every size here is read from dimension resources as whole pixels.
        int lineStrokeWidth = getResources().getDimensionPixelSize(R.dimen.x5);

        int textSize = getResources().getDimensionPixelSize(R.dimen.font38);
        int dotStrokeWidth = getResources().getDimensionPixelSize(R.dimen.x3);
        startMargin = getResources().getDimensionPixelSize(R.dimen.x80);
        verticalOffset = getResources().getDimensionPixelSize(R.dimen.y25);
        textOffset = getResources().getDimensionPixelSize(R.dimen.y40);
        dotRadius = getResources().getDimensionPixelSize(R.dimen.x15);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        // Only this paint and dotPaint need a stroke width, because drawLine and the STROKE pass
        // of drawCircle use it; the fill paints ignore it.
        linePaint.setStrokeWidth(lineStrokeWidth);

        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(accentColor);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(whiteColor);
        // Affects only the ring of hollow nodes. The ring straddles dotRadius, so half of the
        // stroke lies outside the white fill.
        dotPaint.setStrokeWidth(dotStrokeWidth);

        idlePaint = new Paint();
        idlePaint.setAntiAlias(true);
        idlePaint.setColor(lineColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textGrayColor);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call's result is replaced straight away: the view takes whatever size the
        // specs carry, whatever their mode, so an AT_MOST limit becomes the actual size and an
        // UNSPECIFIED spec may give 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 1080 px wide view with no padding and a startMargin of 80 gives canvasWidth
        // 920, so three nodes fall at x = 80, 540 and 1000.
        int canvasWidth = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * startMargin; // clear the padding
        int canvasHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // orderStatus must not be null, because switching on a null enum throws
        // NullPointerException. Each of the seven constants has its own case.
        switch (orderStatus) {
            case NOT_INVITED:
                drawNotInvited(canvas, canvasWidth, canvasHeight);
                break;
            case INVITED:
                drawInvited(canvas, canvasWidth, canvasHeight);
                break;
            case DEPOSIT_PAYMENT:
                drawDepositPayment(canvas, canvasWidth, canvasHeight);
                break;

            case TAIL_PAYMENT:
                drawTailPayment(canvas, canvasWidth, canvasHeight);
                break;


            case DEPOSIT_FINISH:
                drawDepositFinish(canvas, canvasWidth, canvasHeight);
                break;

            case FULL_PAYMENT:
                drawFullPayment(canvas, canvasWidth, canvasHeight);
                break;

            case FULL_FINISH:
                drawFullFinish(canvas, canvasWidth, canvasHeight);
                break;
        }
    }

    /**
     * No progress: a full grey line, a hollow first node and grey nodes at the middle and right
     * end. The middle label uses 收款 or 付款, chosen by orderParty.
     */
    private void drawNotInvited(Canvas canvas, int canvasWidth, int canvasHeight) {
        // 绘制第一条线(灰色)
        linePaint.setColor(lineColor);
        // Line y is the content centre moved up by verticalOffset; for a content height of 200,
        // paddingTop 0 and verticalOffset 25, it is 75.
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第一个点(空心)
        dotPaint.setColor(whiteColor);
        // The white fill comes first and hides the line behind the node. The accent stroke is
        // drawn after it, because a later fill would cover the inner half of the ring.
        dotPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, dotPaint);
        dotPaint.setColor(accentColor);
        dotPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, dotPaint);

        // 绘制第一文字
        textPaint.setColor(textGrayColor);
        // The label baseline sits textOffset below the content centre; with the same 200 px
        // example and a textOffset of 40 it is 140.
        canvas.drawText("已接受",getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第二个点(灰色)
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, idlePaint);

        // 绘制第二文字
        textPaint.setColor(textGrayColor);
        // Any party other than SKILL, that is NEED, gets the 付 wording.
        canvas.drawText(orderParty == OrderParty.SKILL ?  "收款" : "付款",getPaddingLeft() + startMargin + (canvasWidth / 2),getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第三个点(灰色)
        canvas.drawCircle(getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, idlePaint);

        // 绘制第三文字
        textPaint.setColor(textGrayColor);
        canvas.drawText("待评价",getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);
    }

    /**
     * Accepted state: an accent overlay from the first node to the middle, a filled first node
     * with dark text, and a hollow middle node marking payment as the current step.
     */
    private void drawInvited(Canvas canvas, int canvasWidth, int canvasHeight) {
        // 绘制第一条线(灰色)
        linePaint.setColor(lineColor);
        // The grey base spans the whole track and the accent line drawn after it covers the
        // reached part, so this order must stay.
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第二条线(高亮)
        linePaint.setColor(accentColor);
        // Half-width overlay: with canvasWidth 920 it ends at left + 460, the centre of the middle
        // node.
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + (canvasWidth / 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第一个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第一文字
        textPaint.setColor(textDarkColor);
        canvas.drawText("已接受",getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第二个点(空心)
        dotPaint.setColor(whiteColor);
        dotPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset, dotRadius,dotPaint);
        dotPaint.setColor(accentColor);
        dotPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset, dotRadius,dotPaint);

        // 绘制第二文字
        textPaint.setColor(textGrayColor);
        canvas.drawText(orderParty == OrderParty.SKILL ?  "收款" : "付款",getPaddingLeft() + startMargin + (canvasWidth / 2),getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第三个点(灰色)
        canvas.drawCircle(getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, idlePaint);

        // 绘制第三文字
        textPaint.setColor(textGrayColor);
        canvas.drawText("待评价",getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);
    }

    /**
     * Deposit stage: four nodes at 0, w/3, 2w/3 and w. The accepted and deposit nodes are filled,
     * the balance node is hollow, and the accent line stops on it.
     */
    private void drawDepositPayment(Canvas canvas, int canvasWidth, int canvasHeight) {
        // 绘制第一条线(灰色)
        linePaint.setColor(lineColor);
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第二条线(高亮)
        linePaint.setColor(accentColor);
        // Integer division runs before the multiply, so for canvasWidth 101 this is 33 * 2 = 66,
        // not 67; the hollow node below uses the same expression, so the line still ends on its
        // centre.
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + (canvasWidth / 3 * 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第一个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第一文字
        textPaint.setColor(textDarkColor);
        canvas.drawText("已接受",getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第二个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 3),getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第二文字
        textPaint.setColor(textDarkColor);
        // Deposit and balance labels replace the generic 收款/付款 used by the three-node layouts.
        canvas.drawText(orderParty == OrderParty.SKILL ?  "收定金" : "付定金",getPaddingLeft() + startMargin + (canvasWidth / 3),getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第三个点(空心)
        dotPaint.setColor(whiteColor);
        dotPaint.setStyle(Paint.Style.FILL);
        // Same fill-then-stroke order as every hollow node, here at the two-thirds position.
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 3 * 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset, dotRadius,dotPaint);
        dotPaint.setColor(accentColor);
        dotPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 3 * 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset, dotRadius,dotPaint);

        // 绘制第三文字
        textPaint.setColor(textGrayColor);
        canvas.drawText(orderParty == OrderParty.SKILL ?  "收尾款" : "付尾款",getPaddingLeft() + startMargin + (canvasWidth / 3 * 2),getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);


        // 绘制第四个点(灰色)
        canvas.drawCircle(getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, idlePaint);

        // 绘制第四文字
        textPaint.setColor(textGrayColor);
        canvas.drawText("待评价",getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);
    }

    /**
     * Balance stage: the accent line covers the whole track, the first three nodes are filled with
     * dark text, and the last node, still 待评价, is the hollow current one.
     */
    private void drawTailPayment(Canvas canvas, int canvasWidth, int canvasHeight) {
        // 绘制第一条线(灰色)
        linePaint.setColor(lineColor);
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第二条线(高亮)
        linePaint.setColor(accentColor);
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第一个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第一文字
        textPaint.setColor(textDarkColor);
        canvas.drawText("已接受",getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第二个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 3),getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第二文字
        textPaint.setColor(textDarkColor);
        canvas.drawText(orderParty == OrderParty.SKILL ?  "收定金" : "付定金",getPaddingLeft() + startMargin + (canvasWidth / 3),getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第三个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 3 * 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第三文字
        textPaint.setColor(textDarkColor);
        canvas.drawText(orderParty == OrderParty.SKILL ?  "收尾款" : "付尾款",getPaddingLeft() + startMargin + (canvasWidth / 3 * 2),getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第四个点(空心)
        dotPaint.setColor(whiteColor);
        dotPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, dotRadius,dotPaint);
        dotPaint.setColor(accentColor);
        dotPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, dotRadius,dotPaint);

        // 绘制第四文字
        textPaint.setColor(textGrayColor);
        canvas.drawText("待评价",getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);
    }

    /**
     * Deposit flow finished: all four nodes are filled in accent with dark text, and the last
     * label changes from 待评价 to 已完成.
     */
    private void drawDepositFinish(Canvas canvas, int canvasWidth, int canvasHeight) {
        // 绘制第一条线(灰色)
        linePaint.setColor(lineColor);
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第二条线(高亮)
        linePaint.setColor(accentColor);
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第一个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第一文字
        textPaint.setColor(textDarkColor);
        canvas.drawText("已接受",getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第二个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 3),getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第二文字
        textPaint.setColor(textDarkColor);
        canvas.drawText(orderParty == OrderParty.SKILL ?  "收定金" : "付定金",getPaddingLeft() + startMargin + (canvasWidth / 3),getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第三个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 3 * 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第三文字
        textPaint.setColor(textDarkColor);
        canvas.drawText(orderParty == OrderParty.SKILL ?  "收尾款" : "付尾款",getPaddingLeft() + startMargin + (canvasWidth / 3 * 2),getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第四个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第四文字
        textPaint.setColor(textDarkColor);
        canvas.drawText("已完成",getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);
    }

    /**
     * Full-payment flow: three nodes at 0, w/2 and w, with 收全款 or 付全款 in the middle. The line is
     * accent across the whole width while the last node stays hollow with grey text.
     */
    private void drawFullPayment(Canvas canvas, int canvasWidth, int canvasHeight) {
        // 绘制第一条线(灰色)
        linePaint.setColor(lineColor);
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第二条线(高亮)
        linePaint.setColor(accentColor);
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第一个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第一文字
        textPaint.setColor(textDarkColor);
        canvas.drawText("已接受",getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第二个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第二文字
        textPaint.setColor(textDarkColor);
        canvas.drawText(orderParty == OrderParty.SKILL ?  "收全款" : "付全款",getPaddingLeft() + startMargin + (canvasWidth / 2),getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第三个点(空心)
        dotPaint.setColor(whiteColor);
        dotPaint.setStyle(Paint.Style.FILL);
        // The hollow ring is at the right end here, so it covers the end of the accent line.
        canvas.drawCircle(getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, dotRadius,dotPaint);
        dotPaint.setColor(accentColor);
        dotPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, dotRadius,dotPaint);

        // 绘制第三文字
        textPaint.setColor(textGrayColor);
        canvas.drawText("待评价",getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);
    }

    /**
     * Full-payment flow finished: three filled nodes, all labels dark, and a last label of 已完成.
     */
    private void drawFullFinish(Canvas canvas, int canvasWidth, int canvasHeight) {
        // 绘制第一条线(灰色)
        linePaint.setColor(lineColor);
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第二条线(高亮)
        linePaint.setColor(accentColor);
        canvas.drawLine(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,
                getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset, linePaint);

        // 绘制第一个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第一文字
        textPaint.setColor(textDarkColor);
        canvas.drawText("已接受",getPaddingLeft() + startMargin,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第二个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin + (canvasWidth / 2),getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);
        // 绘制第二文字
        textPaint.setColor(textDarkColor);
        canvas.drawText(orderParty == OrderParty.SKILL ?  "收全款" : "付全款",getPaddingLeft() + startMargin + (canvasWidth / 2),getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);

        // 绘制第三个点(高亮)
        canvas.drawCircle(getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) - verticalOffset,dotRadius, accentPaint);

        // 绘制第三文字
        textPaint.setColor(textDarkColor);
        canvas.drawText("已完成",getPaddingLeft() + startMargin + canvasWidth,getPaddingTop() + (canvasHeight / 2) + textOffset, textPaint);
    }


    /**
     * Each constant maps to one draw method in onDraw, whose case order differs from this
     * declaration order. The switch has no default, so a new constant draws nothing until it gets
     * its own case.
     */
    public enum OrderStatus {
        NOT_INVITED(0),
        INVITED(1),
        DEPOSIT_PAYMENT(2),
        TAIL_PAYMENT(3),
        FULL_PAYMENT(4),
        DEPOSIT_FINISH(5),
        FULL_FINISH(6);

        private int code;
        OrderStatus(int code) {
            this.code = code;
        }
    }

    /**
     * Sets only the verb of the payment labels: SKILL gives 收 and NEED gives 付.
     */
    public enum OrderParty {
        SKILL, // 技能端
        NEED; // 需求端
    }

    /**
     * Stores the state only; nothing is redrawn until refresh() or another invalidation.
     */
    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Like setOrderStatus, this takes effect only at the next draw.
     */
    public void setOrderPeople(OrderParty orderParty) {
        this.orderParty = orderParty;
    }

    /**
     * Schedules onDraw through invalidate(), which must be called on the UI thread.
     */
    public void refresh() {
        invalidate();
    }
}
