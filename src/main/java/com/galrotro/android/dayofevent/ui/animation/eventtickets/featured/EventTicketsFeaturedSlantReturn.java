package com.galrotro.android.dayofevent.ui.animation.eventtickets.featured;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.galrotro.android.dayofevent.ui.animation.eventtickets.EventTicketsSlantPathDrawable;

/**
 * Returns the slant of a featured ticket from {@code bounds} to its resting bounds. The slant at
 * {@code index} of {@code count} stacked slants sits {@code index * offset} pixels to the right.
 */
public final class EventTicketsFeaturedSlantReturn {
    private final long duration;

    public EventTicketsFeaturedSlantReturn(long duration) {
        this.duration = duration;
    }

    /** Starts the return over the part [startFraction, endFraction] of the way. */
    public ValueAnimator start(EventTicketsSlantPathDrawable drawable, Rect bounds, Rect endBounds, int index, float startFraction, float endFraction, int offset, int count, int position, RecyclerView recyclerView) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new EventTicketsFeaturedSlantReturnUpdateListener(drawable, bounds, endBounds, index, startFraction, endFraction, this, offset, count, position, recyclerView));
        animator.start();
        return animator;
    }

    /** One frame: {@code bounds} are the start bounds and stay as they are. */
    static void updateFrame(EventTicketsSlantPathDrawable drawable, Rect bounds, Rect endBounds, int index, float startFraction, float endFraction, EventTicketsFeaturedSlantReturn featuredSlantReturn, int offset, int count, int position, RecyclerView recyclerView, ValueAnimator valueAnimator) {
        float f = startFraction + (endFraction - startFraction) * valueAnimator.getAnimatedFraction();
        Rect frame = EventTicketsSlantPathDrawable.interpolate(bounds, endBounds, f, new Rect());
        frame.offset(index * offset, 0);
        drawable.setBounds(frame);
        EventTicketsSlantPathDrawable.invalidateItem(recyclerView, position, count);
    }
}
