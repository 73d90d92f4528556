/*
 * TextView that overrides any XML text color and typeface with gray text in the monospace
 * typeface.
 */
package com.gartetec.view.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewGrayBoldSimple extends TextView {

    public TextViewGrayBoldSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.GRAY);
        /**
         * 默认MONOSPACE即单间隔
         */
        setTypeface(Typeface.MONOSPACE);
    }
}
