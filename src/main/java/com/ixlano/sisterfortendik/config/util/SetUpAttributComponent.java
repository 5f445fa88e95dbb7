/*
 * Styles views created in code: a container, bold and blue labels, radio buttons, checkboxes, a
 * four-line text field and a blue button. Each setter builds new LinearLayout.LayoutParams, so the
 * views must be placed in a LinearLayout. Margins and most padding are turned from dp into pixels
 * with the system density. The activity is needed only to look up the checkbox indicator in its
 * theme.
 */
package com.ixlano.sisterfortendik.config.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixlano.sisterfortendik.R;

public class SetUpAttributComponent {

    private Activity activity;

    public SetUpAttributComponent(Activity activity){
        this.activity = activity;
    }

    public void setLinearLayoutAttributes(LinearLayout question_layout){
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a 10 dp bottom margin, which puts space between containers stacked one after
        // another.
        parameter.setMargins(convertDpToPixel(0f), convertDpToPixel(0f), convertDpToPixel(0f), convertDpToPixel(10f));
        question_layout.setLayoutParams(parameter);
    }

    public void setTextViewAttributes(TextView textView){
        // Weight 3 here and weight 7 in setTextViewPilihAttributes only matter when the parent
        // LinearLayout shares out space by weight.
        LinearLayout.LayoutParams textView_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, 3);
        textView_Params.setMargins(convertDpToPixel(8f),convertDpToPixel(8f),convertDpToPixel(0f),0);
        // One-argument setTextSize is in sp. The padding below is 8 raw pixels, not converted from
        // dp like the margins.
        textView.setTextSize(16);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setPadding(8,8,8,8);
        textView.setLayoutParams(textView_Params);
    }

    public void setTextViewPilihAttributes(TextView textView){
        LinearLayout.LayoutParams textView_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,7);
        textView_Params.setMargins(convertDpToPixel(8f),convertDpToPixel(8f),convertDpToPixel(0f),0);
        textView.setTextColor(Color.rgb(0, 135, 255));
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        // Here the padding is converted, so 8 dp becomes 24 px at 480 dpi.
        textView.setPadding(convertDpToPixel(8f),convertDpToPixel(8f),convertDpToPixel(8f),convertDpToPixel(8f));
        textView.setLayoutParams(textView_Params);
    }

    public void setTextViewButtonAttributes(TextView textView){
        LinearLayout.LayoutParams textView_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView_Params.setMargins(convertDpToPixel(8f), convertDpToPixel(2f), 0, convertDpToPixel(4f));
        textView.setTextColor(Color.rgb(0, 135, 255));
        textView.setTextSize(16);
        textView.setPadding(convertDpToPixel(8f),convertDpToPixel(8f),convertDpToPixel(8f),convertDpToPixel(8f));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLayoutParams(textView_Params);
    }

    public void setRadioButtonAttributes(RadioButton radioButton){
        LinearLayout.LayoutParams option_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 25 dp left margin indents the option under the label text, with 20 dp on the right.
        option_Params.setMargins(convertDpToPixel(25), convertDpToPixel(0f), convertDpToPixel(20f), 0);
        radioButton.setLayoutParams(option_Params);
    }

    public void setCheckBoxAttributes(CheckBox option){
        LinearLayout.LayoutParams option_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        option_Params.setMargins(convertDpToPixel(30f), convertDpToPixel(8f), convertDpToPixel(20f), 0);
        option.setLayoutParams(option_Params);
        TypedValue typedValue = new TypedValue();
        // Looks up the theme's multiple-choice indicator drawable, removes the default box and
        // draws that indicator on the right of the text instead. If the attribute does not
        // resolve, resourceId stays 0 and no indicator is drawn.
        activity.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, typedValue, true);
        option.setButtonDrawable(null);
        option.setCompoundDrawablesWithIntrinsicBounds(0,0, typedValue.resourceId,0);
    }

    public void setEditTextAttributes(EditText answer){
        LinearLayout.LayoutParams answer_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        answer_params.setMargins(convertDpToPixel(30f),convertDpToPixel(8f),convertDpToPixel(20f),0);
        answer.setLayoutParams(answer_params);
        answer.setSingleLine(false);
        // The multi-line flag lets Enter add new lines, and cap sentences capitalises the first
        // letter of each sentence.
        answer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        answer.setPadding(6,0,6,6);
        answer.setEms(10);
        answer.setGravity(Gravity.TOP);
        // Sets the height to exactly four lines. Longer text scrolls inside the field with the
        // inset vertical scrollbar.
        answer.setLines(4);
        answer.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        answer.setVerticalScrollBarEnabled(true);
    }

    public void setButtonAttribute(Button button){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left and top margins are converted from dp, but the right 8 and bottom 4 are raw
        // pixels.
        params.setMargins(convertDpToPixel(8f),convertDpToPixel(12f),8, 4);
        button.setLayoutParams(params);
        button.setTextSize(16);
        button.setBackgroundResource(R.drawable.rounded_button_blue);
        button.setTextColor(Color.WHITE);
    }

    private int convertDpToPixel(float dp){
        // Same conversion as in BackgroundManager: 25 dp at 420 dpi gives 65.625, rounded to 66
        // px.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }
}
