// Stand-in for Google's mobile ads SDK, which Maven Central does not serve: a plain view that keeps
// the banner's place; with no ad network here, no ad ever loads into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
