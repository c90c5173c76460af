/*
 * Performs the ButterKnife bindings for CategoryActivity. It finds the back button, title and
 * category list in the source view, stores them in the activity's fields, and sends back-button
 * clicks to OnBackEvent. unbind clears those fields and the listener, and it may be called only
 * once.
 */
package cn.norrador.app.skillsList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.norrador.app.xintian.R;

public class CategoryActivity_ViewBinding implements Unbinder {
    private CategoryActivity target;
    /**
     * Kept only so unbind can remove its click listener.
     */
    private View backView;

    @UiThread
    public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_skill_layout_back, "field 'mIvBack' and method 'OnBackEvent'");
        target.mIvBack = Utils.castView(view, R.id.iv_skill_layout_back, "field 'mIvBack'", ImageView.class);
        backView = view;
        // Debounced, so several rapid taps on back reach OnBackEvent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnBackEvent();
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_publish_title, "field 'mTvTitle'", TextView.class);
        target.mRcCategoryList = Utils.findRequiredViewAsType(source, R.id.rc_category_list, "field 'mRcCategoryList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    CategoryActivity target = this.target;
        // A null target means unbind already ran, and the exception stops a second pass.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvTitle = null;
        target.mRcCategoryList = null;

        backView.setOnClickListener(null);
        backView = null;
    }


}
