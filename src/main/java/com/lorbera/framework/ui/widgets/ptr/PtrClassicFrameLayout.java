/*
 * A PtrFrameLayout subclass that adds nothing of its own: both constructors pass straight to the
 * parent, so the parent's text header and pull behaviour apply unchanged.
 */
package com.lorbera.framework.ui.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PtrFrameLayout with the default text header.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
