package com.weltano.LearnGermanFreeforBeginners;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSize {

    /**
     * The display's width in pixels, which text sizes are scaled by: the letter buttons are a
     * share of the width too, so their text keeps in step with them.
     */
    public static double getSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
