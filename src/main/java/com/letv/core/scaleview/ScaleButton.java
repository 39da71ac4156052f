/*
 * Button whose text size always passes through ScaleManager.scaleTextSize, and whose typeface can
 * come from the letvFontName XML attribute. Each constructor first resets the current size through
 * setTextSize(getTextSize()), which ends in the two-argument override, then applyAttrs reads the
 * focus and font attributes.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.letv.core.R;
import com.letv.core.utils.FocusViewUtil;
import com.letv.core.utils.FontUtils;

public class ScaleButton extends Button {

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getTextSize returns pixels, and the one-argument override treats its value as pixels, so
        // this applies the scaling once. Each call scales its argument, so a size read back and
        // set again is scaled a second time.
        setTextSize(getTextSize());
        applyAttrs(context, attrs);
    }

    public ScaleButton(Context context) {
        super(context);
        setTextSize(getTextSize());
        applyAttrs(context, null);
    }

    public ScaleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextSize(getTextSize());
        applyAttrs(context, attrs);
    }

    private void applyAttrs(Context context, AttributeSet attrs) {
        // A button built in code has no attributes, so focus and font extraction are both skipped.
        if (attrs == null) {
            return;
        }
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.letvFont);
        String font = ta.getString(R.styleable.letvFont_letvFontName);
        // The font name is copied out before the TypedArray is recycled, because the array must
        // not be read after recycle.
        ta.recycle();
        if (!TextUtils.isEmpty(font)) {
            setFont(font);
        }
    }

    public void setFont(String fontName) {
        // A null or empty name passes null to setTypeface, which restores the default typeface.
        setTypeface(!TextUtils.isEmpty(fontName) ? FontUtils.getFont(fontName) : null);
    }

    @Override
    public void setTextSize(float size) {
        // Treats the size as pixels, not the TextView default unit.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        try {
            // If scaling throws, the trace is printed and the unscaled size is applied.
            size = ScaleManager.getInstance().scaleTextSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setTextSize(unit, size);
    }

}
