/*
 * A horizontal row of three equal-width StatusProgress views, each of which is filled from one
 * JSON object. The constructor creates the three children, and setJSONArray later hands entry i of
 * the array to child i.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 等级进度条布局
 */
public class GradeLinearLayout extends LinearLayout {

    private Context context;
    private JSONArray scores;

    /**
     * Only the constructors that take attributes exist, so this layout can only be created from
     * XML or with an AttributeSet.
     */
    public GradeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setOrientation(HORIZONTAL);
        // A weight sum of 3, with width 0 and weight 1 for each child, splits the width into equal
        // thirds, minus the fixed 60 px margins on each side of every child.
        setWeightSum(3f);

        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        layoutParams.leftMargin = 60;
        layoutParams.rightMargin = 60;

        StatusProgress sp1 = new StatusProgress(context);
        StatusProgress sp2 = new StatusProgress(context);
        StatusProgress sp3 = new StatusProgress(context);

        addView(sp1, layoutParams);
        addView(sp2, layoutParams);
        addView(sp3, layoutParams);
    }

    /**
     * The array may hold at most three entries, because getChildAt returns null past the third
     * child. Any entry that is not a JSON object makes getJSONObject throw a JSONException, and
     * entries before it will already have been applied.
     */
    public void setJSONArray(JSONArray scores) throws JSONException {
        this.scores = scores;
        for (int i = 0; i < this.scores.length(); i++) {
            ((StatusProgress) getChildAt(i)).applyJson(this.scores.getJSONObject(i));
        }
    }

}
