// Stand-in for NewbieGuide (com.app.hubert.guide, not served): entry point that starts a guide
// builder for a Fragment's Activity.
package com.app.hubert.guide;

import android.support.v4.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    private NewbieGuide() {
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }
}
