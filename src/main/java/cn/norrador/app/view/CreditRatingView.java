/*
 * Draws a credit rating as a row of up to five identical icons, and the score picks both the icon
 * kind and how many icons appear. The four icon tiers cover disjoint score ranges: hearts 4–250,
 * diamonds 251–10000, blue crowns 10001–500000 and yellow crowns above 500000. Within a tier, each
 * slot from left to right has its own threshold, and a slot draws its icon only when the score has
 * reached that threshold. Nothing is drawn until setScore gives a value other than -1.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.norrador.app.xintian.R;

public class CreditRatingView extends View {

    private Drawable heartDrawable;
    private Drawable diamondDrawable;
    private Drawable blueCrownDrawable;
    private Drawable yellowCrownDrawable;

    private float starSize;
    /**
     * -1 means "no score yet", and onDraw skips all drawing while it holds.
     */
    private int score = -1;

    public CreditRatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    /**
     * All four drawables are loaded once in the constructor and reused on every draw.
     */
    private void initDrawables() {
        heartDrawable = getResources().getDrawable(R.drawable.fragment_user_credit_rating_heart);
        diamondDrawable = getResources().getDrawable(R.drawable.fragment_user_credit_rating_diamonds);
        blueCrownDrawable = getResources().getDrawable(R.drawable.fragment_user_credit_rating_blue_crown);
        yellowCrownDrawable = getResources().getDrawable(R.drawable.fragment_user_credit_rating_yellow_crown);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // starSize is read here, so drawLevels depends on a measure pass having run before it.
        starSize = getResources().getDimension(R.dimen.x40);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The width is raised to at least five icon sizes and the height to at least one. The
        // measure mode is ignored, so an UNSPECIFIED spec of size 0 also gets these minimums.
        int w = width < starSize * 5 ? (int) (starSize * 5) : width;
        int h = height < starSize ? (int) starSize : height;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (score != -1)
            drawLevels(canvas);
    }

    private void drawLevels(Canvas canvas) {

        int w = getWidth();
        int h = getHeight();

        // Each icon is a square of side 2 * starHalf, centred on its slot point.
        int starHalf = (int) (starSize / 2);

        int y = h / 2;
        // The five slots sit at the 1/6 marks of the width, so a width of 600 puts the icon
        // centres at x = 100, 200, 300, 400 and 500.
        int x1 = w / 6;
        int x2 = w / 3;
        int x3 = w / 2;
        int x4 = w * 2 / 3;
        int x5 = w * 5 / 6;

        // Each tier's five calls share the tier's upper bound and differ only in their lower
        // bound, so a higher score fills more slots. A score of 50 passes 4, 11 and 41 but not 91,
        // so it draws three hearts.
        drawHeart(canvas, starHalf, y, x1, 4, 250);
        drawHeart(canvas, starHalf, y, x2, 11, 250);
        drawHeart(canvas, starHalf, y, x3, 41, 250);
        drawHeart(canvas, starHalf, y, x4, 91, 250);
        drawHeart(canvas, starHalf, y, x5, 151, 250);

        // A score of 600 is too high for every heart and passes only 251 and 501, so it draws two
        // diamonds in the first two slots.
        drawDiamond(canvas, starHalf, y, x1, 251, 10000);
        drawDiamond(canvas, starHalf, y, x2, 501, 10000);
        drawDiamond(canvas, starHalf, y, x3, 1001, 10000);
        drawDiamond(canvas, starHalf, y, x4, 2001, 10000);
        drawDiamond(canvas, starHalf, y, x5, 5001, 10000);

        drawBlueCrown(canvas, starHalf, y, x1, 10001, 500000);
        drawBlueCrown(canvas, starHalf, y, x2, 20001, 500000);
        drawBlueCrown(canvas, starHalf, y, x3, 50001, 500000);
        drawBlueCrown(canvas, starHalf, y, x4, 100001, 500000);
        drawBlueCrown(canvas, starHalf, y, x5, 200001, 500000);

        // The upper bound is Integer.MAX_VALUE, so the top tier has no ceiling. A score of 3000000
        // passes 500001, 1000001 and 2000001 and shows three yellow crowns.
        drawYellowCrown(canvas, starHalf, y, x1, 500001, Integer.MAX_VALUE);
        drawYellowCrown(canvas, starHalf, y, x2, 1000001, Integer.MAX_VALUE);
        drawYellowCrown(canvas, starHalf, y, x3, 2000001, Integer.MAX_VALUE);
        drawYellowCrown(canvas, starHalf, y, x4, 5000001, Integer.MAX_VALUE);
        drawYellowCrown(canvas, starHalf, y, x5, 10000001, Integer.MAX_VALUE);
    }

    /**
     * The four draw methods differ only in the drawable they use. setBounds moves that single
     * shared drawable to each slot just before drawing it.
     */
    private void drawHeart(Canvas canvas, int starHalf, int y, int x, int minScore, int maxScore) {
        if (score >= minScore && score <= maxScore) {
            heartDrawable.setBounds(x - starHalf, y - starHalf, x + starHalf, y + starHalf);
            heartDrawable.draw(canvas);
        }
    }

    private void drawDiamond(Canvas canvas, int starHalf, int y, int x, int minScore, int maxScore) {
        if (score >= minScore && score <= maxScore) {
            diamondDrawable.setBounds(x - starHalf, y - starHalf, x + starHalf, y + starHalf);
            diamondDrawable.draw(canvas);
        }
    }

    private void drawBlueCrown(Canvas canvas, int starHalf, int y, int x, int minScore, int maxScore) {
        if (score >= minScore && score <= maxScore) {
            blueCrownDrawable.setBounds(x - starHalf, y - starHalf, x + starHalf, y + starHalf);
            blueCrownDrawable.draw(canvas);
        }
    }

    private void drawYellowCrown(Canvas canvas, int starHalf, int y, int x, int minScore, int maxScore) {
        if (score >= minScore && score <= maxScore) {
            yellowCrownDrawable.setBounds(x - starHalf, y - starHalf, x + starHalf, y + starHalf);
            yellowCrownDrawable.draw(canvas);
        }
    }

    /**
     * postInvalidate can be called from any thread, and it schedules a redraw that uses the new
     * score.
     */
    public void setScore(int score) {
        this.score = score;
        postInvalidate();
    }
}
