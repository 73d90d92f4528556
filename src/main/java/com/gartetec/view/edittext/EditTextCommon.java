/*
 * EditText that sets its text size and replaces its layout params with full-width LinearLayout
 * params that have fixed margins.
 */
package com.gartetec.view.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 职责：通用edittext
 */
public class EditTextCommon extends EditText {

    public EditTextCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The single-argument setTextSize takes the value in scaled pixels (sp).
        setTextSize(17);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are left, top, right and bottom, in pixels.
        layoutParams.setMargins(10,20,30,40);
        setLayoutParams(layoutParams);
    }
}
