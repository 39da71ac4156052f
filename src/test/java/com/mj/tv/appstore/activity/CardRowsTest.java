/*
 * Opens the MbLy home on product xx_tb_sjb with 15 days through HomeSupport, and takes the row
 * list from the pager's second fragment. card(i) walks from the list to its first row, then to
 * that row's second child, which holds the cards, and then to the i-th card. The first test checks
 * the rows and cards built from the served section. The second checks how focus, a click and the
 * up key act on a card.
 */
package com.mj.tv.appstore.activity;

import static com.mj.tv.appstore.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.view.CardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CardRowsTest {

    private MbLyHomePageActivity home;
    private ViewGroup rows;

    private CardView card(int i) {
        // Row child 0 is the section title and child 1 holds the cards; a change to that layout
        // makes this cast or index fail.
        return (CardView) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getChildAt(i);
    }

    @Before
    public void setUp() throws Exception {
        home = HomeSupport.open(MbLyHomePageActivity.class, "xx_tb_sjb", "mj_tv", 15);
        ViewPager pager = home.findViewById(R.id.activity_mbly_home_page_view_pager);
        // The adapter is set only after the menu reply arrives, so it is polled for first.
        waitFor(() -> pager.getAdapter() != null);
        // getItem(1) is the second page's fragment; the wait on its list's children below covers
        // the row reply arriving later.
        rows = ((FragmentTabAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.fragment_mbly_home_page_recyclerView);
        waitFor(() -> rows.getChildCount() > 0);
        // A frame, so the cards are laid out (a card without a size takes no focus).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aRowPerSectionHeadedByItsTitleWithACardPerItemShowingItsPicture() throws Exception {
        // The served reply has one section, so there is one row.
        assertEquals(1, rows.getChildCount());
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals("同步课程", ((TextView) row.getChildAt(0)).getText().toString());
        // The section has two items, so the row holds two cards.
        assertEquals(2, ((ViewGroup) row.getChildAt(1)).getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView picture = card(i).getImageView();
            // Each card loads its own picture, so each one is waited for in turn.
            waitFor(() -> picture.getDrawable() != null);
            // The card style "mg_1X300*200" names the dimens w_300 and h_200.
            assertEquals(home.getResources().getDimensionPixelSize(R.dimen.w_300), picture.getLayoutParams().width);
            assertEquals(home.getResources().getDimensionPixelSize(R.dimen.h_200), picture.getLayoutParams().height);
        }
    }

    @Test
    public void aFocusedCardIsFramedAndGrowsAClickOpensItsTopicAndUpGoesToTheTab() {
        CardView card = card(1);
        // requestFocus works only because setUp idled a frame and laid the card out.
        card.requestFocus();
        // A second of looper time lets the grow animation finish before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.app_focus_circle_white, shadowOf(card.getBackground()).getCreatedFromResId());
        // 1.1 is the full focused scale; the tolerance absorbs float rounding.
        assertEquals(1.1f, card.getScaleX(), 0.001f);

        card.performClick();
        Intent layer = shadowOf(home).getNextStartedActivity();
        assertEquals(LayerPageActivity.class.getName(), layer.getComponent().getClassName());
        // zt4 is the topic id of the second card's item, the card clicked here.
        assertEquals("zt4", layer.getStringExtra("ztid"));
        assertEquals("xx_tb_sjb", layer.getStringExtra("otherApkType"));

        // true means the list handled the key, here by moving focus out of it onto the tab.
        assertTrue(rows.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        // 69905 + 1 is used as the id of the tab for page 1, the page the rows came from.
        RadioButton tab = home.findViewById(69905 + 1);
        assertTrue(tab.isFocused());
        assertTrue(tab.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once focus has left, the card shrinks back to scale 1 within the second idled above.
        assertEquals(1f, card.getScaleX(), 0.001f);
    }
}
