/*
 * Creates GradientDrawable backgrounds in code: a filled rounded rectangle, a rounded outline and
 * a filled oval. Sizes are given in dp and turned into pixels with the system display density.
 */
package com.ixlano.sisterfortendik.config.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;

public class BackgroundManager {

    public static Drawable rounded_FillBg(int color_Bg, float dpRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color_Bg);
        gradientDrawable.setCornerRadius(convertDpToPixel(dpRadius));
        return gradientDrawable;
    }

    /**
     * No shape or fill colour is set, so this is a plain rectangle where only the stroke and its
     * rounded corners are drawn.
     */
    public static Drawable rounded_StrokeBg(int color_Stroke, float dpRadius, float dpStroke) {
        GradientDrawable rounded_stroke = new GradientDrawable();
        rounded_stroke.setCornerRadius(convertDpToPixel(dpRadius));
        rounded_stroke.setStroke(convertDpToPixel(dpStroke),color_Stroke);
        return rounded_stroke;
    }

    public static Drawable oval_fill(int colorFill, float dpRadius){
        GradientDrawable oval_fill = new GradientDrawable();
        oval_fill.setShape(GradientDrawable.OVAL);
        oval_fill.setColor(colorFill);
        // The corner radius only shapes rectangles, so it has no visible effect on this oval.
        oval_fill.setCornerRadius(convertDpToPixel(dpRadius));
        return oval_fill;
    }

    private static int convertDpToPixel(float dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The scale is densityDpi / 160, so 10 dp at 480 dpi gives 30 px. Rounding to an int can
        // turn small values into 0, such as 0.2 dp at 160 dpi. Resources.getSystem() makes this
        // follow the device display, not one activity's configuration.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }
}
