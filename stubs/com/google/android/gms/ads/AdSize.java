/* Stand-in for the ads SDK, which is not served here: it serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;

/** Keeps the width it was given; the banner is 50 dp high. */
public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }
}
