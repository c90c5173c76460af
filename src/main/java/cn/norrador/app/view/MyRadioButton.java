/*
 * A radio button whose compound drawables are drawn at fixed square sizes given in XML, instead of
 * at their intrinsic sizes. The constructor reads four sizes and four drawables from the
 * MyRadioButton styleable, then passes the drawables to the overridden
 * setCompoundDrawablesWithIntrinsicBounds. That method sizes each drawable to the matching side
 * length, which also applies to every later call from outside.
 */
package cn.norrador.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import cn.norrador.app.xintian.R;

public class MyRadioButton extends AppCompatRadioButton {

    /**
     * The side lengths, in pixels, of the square bounds for each edge's drawable. A size missing
     * from the XML stays 0.
     */
    private int topSize;
    private int leftSize;
    private int rightSize;
    private int bottomSize;

    public MyRadioButton(Context context) {
        this(context, null, 0);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable topDrawable = null, leftDrawable = null, rightDrawable = null, bottomDrawable = null;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
        int indexCount = array.getIndexCount();
        // Only the attributes actually present in the XML are visited, so the default of 50 passed
        // to getDimensionPixelSize is never used, and an absent size keeps its field value of 0.
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);
            // styleable indices: 0-3 sizes, 4-7 drawables
            switch (index) {
                case R.styleable.MyRadioButton_rbTopSize:
                    topSize = array.getDimensionPixelSize(R.styleable.MyRadioButton_rbTopSize, 50);
                    break;
                case R.styleable.MyRadioButton_rbLeftSize:
                    leftSize = array.getDimensionPixelSize(R.styleable.MyRadioButton_rbLeftSize, 50);
                    break;
                case R.styleable.MyRadioButton_rbRightSize:
                    rightSize = array.getDimensionPixelSize(R.styleable.MyRadioButton_rbRightSize, 50);
                    break;
                case R.styleable.MyRadioButton_rbBottomSize:
                    bottomSize = array.getDimensionPixelSize(R.styleable.MyRadioButton_rbBottomSize, 50);
                    break;
                case R.styleable.MyRadioButton_rbTopDrawable:
                    topDrawable = array.getDrawable(index);
                    break;
                case R.styleable.MyRadioButton_rbLeftDrawable:
                    leftDrawable = array.getDrawable(index);
                    break;
                case R.styleable.MyRadioButton_rbBottomDrawable:
                    bottomDrawable = array.getDrawable(index);
                    break;
                case R.styleable.MyRadioButton_rbRightDrawable:
                    rightDrawable = array.getDrawable(index);
                    break;
            }
        }
        // The TypedArray must be recycled once it has been read, and every value is taken out of
        // it before this point.
        array.recycle();

        // The drawables are applied after the loop, so all four sizes are known whatever order the
        // attributes arrive in.
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // With rbLeftSize set to 24px, the left drawable gets bounds (0, 0, 24, 24). Without a
        // size it gets 0 × 0 bounds and does not show.
        if (left != null)
            left.setBounds(0, 0, leftSize, leftSize);
        if (right != null)
            right.setBounds(0, 0, rightSize, rightSize);
        if (top != null)
            top.setBounds(0, 0, topSize, topSize);
        if (bottom != null)
            bottom.setBounds(0, 0, bottomSize, bottomSize);
        // setCompoundDrawables uses the bounds set just above as they are, instead of resetting
        // them to the intrinsic size.
        setCompoundDrawables(left, top, right, bottom);
    }
}
