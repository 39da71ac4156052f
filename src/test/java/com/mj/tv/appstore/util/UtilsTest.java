/*
 * Checks, under Robolectric, the expected Chinese numerals for whole and decimal numbers and that
 * the toast helper shows its text.
 */
package com.mj.tv.appstore.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void chineseNumerals() {
        assertEquals("零", ChineseNumbers.toChineseInteger(0));
        assertEquals("十二", ChineseNumbers.toChineseInteger(12));
        assertEquals("一百", ChineseNumbers.toChineseInteger(100));
        // A zero between digits becomes one 零, and the ten keeps its 一.
        assertEquals("一千零一十", ChineseNumbers.toChineseInteger(1010));
        assertEquals("一百万零一", ChineseNumbers.toChineseInteger(1000001));
        assertEquals("一亿二千三百四十五万六千七百八十九", ChineseNumbers.toChineseInteger(123456789));
        assertEquals("一.零五", ChineseNumbers.toChineseDecimal(1.05));
        assertEquals("零.零零零一", ChineseNumbers.toChineseDecimal(0.0001));
        // Exponent form in the double still gives a plain numeral, with .零 for a zero fraction.
        assertEquals("一千万.零", ChineseNumbers.toChineseDecimal(1.0E7));
    }

    @Test
    public void toastShowsItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showToast(activity, "网络异常");
        // ShadowToast records the latest toast's text, so no screen is needed.
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
