/*
 * A LinearLayout subclass that adds nothing; both constructors only pass their arguments to the
 * platform class.
 */
package com.belbelio.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Plain LinearLayout, the superclass of item panels.
 */
public class LinearLayout extends android.widget.LinearLayout {
    public LinearLayout(Context context) {
        super(context);
    }

    /**
     * The AttributeSet form lets layout XML inflate this view.
     */
    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
