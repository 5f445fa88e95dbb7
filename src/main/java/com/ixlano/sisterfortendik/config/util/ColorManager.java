/*
 * Holds shared colour ints built with Color.rgb, which always sets alpha to 255, so every colour
 * is fully opaque whatever the field name says.
 */
package com.ixlano.sisterfortendik.config.util;

import android.graphics.Color;

public class ColorManager {

    /**
     * These fields are public static but not final, so any code can reassign one and every later
     * reader sees the new value.
     */
    public static int color_primary_rgba  = Color.rgb(19, 236, 184);
    public static int color_white_rgba = Color.rgb(255, 255,255);
    public static int color_background_rgba = Color.rgb(232, 242, 239);
    public static int color_black_rgba =  Color.rgb(0, 0, 0);
    public static int color_pink_rgba =  Color.rgb(234, 31, 153);
    public static int color_survey_rgb =  Color.rgb(255, 74, 132);
    public static int color_purple_rgba = Color.rgb(122, 121, 255);
    public static int color_blue_kebijakan_rgba = Color.rgb(59,178,250);
    public static int color_yellowsip = Color.rgb(255,170,29);
}
