// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation): the easing curves the app names.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    /** An easing curve: maps elapsed fraction 0..1 to progress 0..1. */
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad = t -> t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
}
