/*
 * Adds nothing to RadioGroup; its only constructor takes a Context and attributes, as layout
 * inflation uses.
 */
package com.mj.tv.appstore.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
