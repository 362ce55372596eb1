/*
 * A plain TextView under its own name; the two-argument constructor lets layout XML inflate it.
 */
package com.garmenex.EP.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The tablet's title bar, which PadMainActivity makes its back button. */
public class TitleView_Pad extends TextView {

    public TitleView_Pad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
