/*
 * The four constructors pass straight to EditText, so the view inflates from XML with or without a
 * default style; only measuring is overridden.
 */
package com.app.stegvis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText measured with its width spec for both dimensions, making it square.
 */

public class CustomSquarEditText extends EditText { public CustomSquarEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
}

    public CustomSquarEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSquarEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSquarEditText(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reusing the width spec for the height means an EXACTLY 200px width yields a 200 by 200
        // view, whatever height the layout asked for.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
