// Stand-in for NewbieGuide (com.app.hubert.guide, not served): called with a guide page's view
// right after its layout is inflated.
package com.app.hubert.guide.listener;

import android.view.View;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view);
}
