/*
 * TextView whose text size and line spacing are passed through ScaleManager, with an optional font
 * from the letvFontName XML attribute. It can also switch gravity on focus: left-aligned while
 * focused and too wide for its measured width, centered when unfocused. Every constructor funnels
 * into applyAttrs, which scales the inherited size and spacing before reading the font.
 */
package com.letv.core.scaleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.letv.core.R;
import com.letv.core.utils.FocusViewUtil;
import com.letv.core.utils.FontUtils;

public class ScaleTextView extends TextView {

    public ScaleTextView(Context context) {
        super(context);
        applyAttrs(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttrs(context, attrs);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttrs(context, attrs);
    }

    @SuppressLint("NewApi")
    private void applyAttrs(Context context, AttributeSet attrs) {
        // Called even when attrs is null, as it is for the context-only constructor.
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
        // getTextSize returns pixels, and the one-argument override treats its value as pixels, so
        // this scales the current size exactly once. Calling it again would scale it again.
        setTextSize(getTextSize());
        // getLineSpacingExtra is available from API 16, so older devices keep their unscaled
        // spacing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            float spacingExtra = getLineSpacingExtra();
            // The extra spacing is truncated to int before scaling, so 4.7 pixels is scaled as 4.
            // The existing multiplier is kept as it is.
            setLineSpacing(ScaleManager.getInstance().scalePixel((int) spacingExtra), getLineSpacingMultiplier());
        }
        if (attrs == null) {
            return;
        }
        // The font name is copied before recycle, because the TypedArray must not be read
        // afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.letvFont);
        String font = ta.getString(R.styleable.letvFont_letvFontName);
        ta.recycle();
        if (!TextUtils.isEmpty(font)) {
            setFont(font);
        }
    }

    public boolean isTextTruncated() {
        // Compares the width the full text needs with the measured width. Before the first
        // measure, the measured width is 0, so any text that needs positive width counts as
        // truncated.
        return Layout.getDesiredWidth(getText(), getPaint()) > getMeasuredWidth();
    }

    public void setFont(String fontName) {
        // A null or empty name passes null, which restores the default typeface.
        setTypeface(!TextUtils.isEmpty(fontName) ? FontUtils.getFont(fontName) : null);
    }

    public void setGravityOnFocusChange(boolean hasFocus) {
        int gravity;
        // When focused text fits, the current gravity is left unchanged. Only truncated text
        // switches to LEFT, while losing focus always sets CENTER.
        if (hasFocus) {
            if (isTextTruncated()) {
                gravity = Gravity.LEFT;
            } else {
                return;
            }
        } else {
            gravity = Gravity.CENTER;
        }
        setGravity(gravity);
    }

    @Override
    public void setTextSize(float size) {
        // Treats the size as pixels rather than the TextView default unit.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        try {
            // If scaling throws, the trace is printed and the size is applied unscaled.
            size = ScaleManager.getInstance().scaleTextSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setTextSize(unit, size);
    }

}
