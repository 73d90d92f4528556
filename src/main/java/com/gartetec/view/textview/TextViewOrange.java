/*
 * TextView that overrides the text color from the layout with the text_common_orange color
 * resource, resolved through the view's resources.
 */
package com.gartetec.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gartetec.R;

/**
 * @Package com.gartetec.view.textview
 * @Description 文字橙色的TextView
 */
public class TextViewOrange extends TextView {

    public TextViewOrange(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.text_common_orange));
    }
}
