/*
 * Checks where the slant-return animations place the drawable's bounds. The at helper builds a
 * ValueAnimator parked at a given fraction, so a single frame can be fed to an update listener
 * without running the animation. The compact listener is given a 0.5–0.75 fraction range and maps
 * the animator's fraction onto that part of the start-to-end path. The featured listener moves
 * across the whole path.
 */
package com.galrotro.android.dayofevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galrotro.android.dayofevent.ui.animation.eventtickets.EventTicketsSlantPathDrawable;
import com.galrotro.android.dayofevent.ui.animation.eventtickets.compact.EventTicketsCompactSlantReturn;
import com.galrotro.android.dayofevent.ui.animation.eventtickets.compact.EventTicketsCompactSlantReturnUpdateListener;
import com.galrotro.android.dayofevent.ui.animation.eventtickets.featured.EventTicketsFeaturedSlantReturn;
import com.galrotro.android.dayofevent.ui.animation.eventtickets.featured.EventTicketsFeaturedSlantReturnUpdateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlantReturnTest {
    private final RecyclerView recyclerView = new RecyclerView(Robolectric.buildActivity(Activity.class).setup().get());
    private final EventTicketsSlantPathDrawable drawable = new EventTicketsSlantPathDrawable(Color.RED, 8);
    private final Rect start = new Rect(0, 0, 100, 40);
    private final Rect end = new Rect(200, 40, 300, 80);

    /**
     * The animator is never started; only its current fraction is read by the listener.
     */
    private static ValueAnimator at(float fraction) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setCurrentFraction(fraction);
        return animator;
    }

    @Test
    public void compactReturnRunsToTheEndBoundsShiftedByItsIndex() {
        new EventTicketsCompactSlantReturn(300).start(drawable, 2, 5, start, end, 0f, 1f, 3, null, recyclerView);
        // Advancing the looper 500 ms runs past the 300 passed to the constructor, and the
        // drawable ends at the end rect moved 10 px to the right.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(new Rect(210, 40, 310, 80), drawable.getBounds());
    }

    @Test
    public void compactFrameMapsTheFractionOntoItsPart() {
        EventTicketsCompactSlantReturn slantReturn = new EventTicketsCompactSlantReturn(300);
        EventTicketsCompactSlantReturnUpdateListener listener = new EventTicketsCompactSlantReturnUpdateListener(drawable, new Rect(), 1, 5, start, end, 0.5f, 0.75f, slantReturn, 3, 0, recyclerView);
        listener.onAnimationUpdate(at(0f));
        // The range is 0.5 to 0.75. Fraction 0 is halfway from start to end, giving (100, 20), and
        // with 5 added to x the result is (105, 20, 205, 60). Fraction 1 is three quarters of the
        // way, giving (150, 30), plus 5 on x.
        assertEquals(new Rect(105, 20, 205, 60), drawable.getBounds());
        listener.onAnimationUpdate(at(1f));
        assertEquals(new Rect(155, 30, 255, 70), drawable.getBounds());
    }

    @Test
    public void featuredFrameMovesFromItsBoundsToTheEndBounds() {
        EventTicketsFeaturedSlantReturn slantReturn = new EventTicketsFeaturedSlantReturn(300);
        EventTicketsFeaturedSlantReturnUpdateListener listener = new EventTicketsFeaturedSlantReturnUpdateListener(drawable, start, end, 0, 0f, 1f, slantReturn, 5, 3, 1, recyclerView);
        listener.onAnimationUpdate(at(0f));
        assertEquals(start, drawable.getBounds());
        listener.onAnimationUpdate(at(1f));
        assertEquals(end, drawable.getBounds());
        // The start rect passed in is left unchanged by the updates.
        assertEquals(new Rect(0, 0, 100, 40), start);
    }
}
