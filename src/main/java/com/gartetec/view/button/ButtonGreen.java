/*
 * Button that, after the XML attributes are applied in the super constructor, forces white,
 * centered text, overriding any color or gravity set in the layout.
 */
package com.gartetec.view.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 职责：通用按钮
 */
public class ButtonGreen extends Button {

    @SuppressLint("NewApi")
    public ButtonGreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

}
