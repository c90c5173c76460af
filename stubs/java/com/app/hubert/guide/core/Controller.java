// Stand-in for NewbieGuide (com.app.hubert.guide, not served): shows a guide's pages one after
// another over the Activity's window, once per label unless alwaysShow (remembered in
// SharedPreferences).
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import java.util.List;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private static final String PREFS_NAME = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final List<GuidePage> guidePages;
    private ViewGroup decorView;
    private GuideLayout currentLayout;
    private int current;

    Controller(Builder builder) {
        activity = builder.activity;
        label = builder.label == null ? "" : builder.label;
        alwaysShow = builder.alwaysShow;
        guidePages = builder.guidePages;
    }

    public void show() {
        if (activity == null || guidePages.isEmpty() || currentLayout != null) {
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int shownCount = sp.getInt(label, 0);
        if (!alwaysShow && shownCount > 0) {
            return;
        }
        sp.edit().putInt(label, shownCount + 1).apply();
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        current = 0;
        showPage();
    }

    private void showPage() {
        currentLayout = new GuideLayout(activity, guidePages.get(current), this::next);
        decorView.addView(currentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the current page and shows the next, if any. */
    private void next() {
        if (currentLayout == null) {
            return;
        }
        decorView.removeView(currentLayout);
        currentLayout = null;
        current++;
        if (current < guidePages.size()) {
            showPage();
        }
    }
}
