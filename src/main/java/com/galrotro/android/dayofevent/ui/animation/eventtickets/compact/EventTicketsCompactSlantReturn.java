package com.galrotro.android.dayofevent.ui.animation.eventtickets.compact;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.galrotro.android.dayofevent.ui.animation.eventtickets.EventTicketsSlantPathDrawable;

/**
 * Returns the slant of a compact ticket from where it was dragged to its resting bounds. The slant
 * at {@code index} of {@code count} stacked slants sits {@code index * offset} pixels to the right.
 */
public final class EventTicketsCompactSlantReturn {
    private final long duration;

    public EventTicketsCompactSlantReturn(long duration) {
        this.duration = duration;
    }

    /** Starts the return over the part [startFraction, endFraction] of the way; position may be null. */
    public ValueAnimator start(EventTicketsSlantPathDrawable drawable, int index, int offset, Rect startBounds, Rect endBounds, float startFraction, float endFraction, int count, Integer position, RecyclerView recyclerView) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(new EventTicketsCompactSlantReturnUpdateListener(drawable, new Rect(startBounds), index, offset, startBounds, endBounds, startFraction, endFraction, this, count, position, recyclerView));
        animator.start();
        return animator;
    }

    /** One frame: {@code bounds} is the frame's working rect. */
    static void updateFrame(EventTicketsSlantPathDrawable drawable, Rect bounds, int index, int offset, Rect startBounds, Rect endBounds, float startFraction, float endFraction, EventTicketsCompactSlantReturn slantReturn, int count, Integer position, RecyclerView recyclerView, ValueAnimator valueAnimator) {
        float f = startFraction + (endFraction - startFraction) * valueAnimator.getAnimatedFraction();
        EventTicketsSlantPathDrawable.interpolate(startBounds, endBounds, f, bounds).offset(index * offset, 0);
        drawable.setBounds(bounds);
        EventTicketsSlantPathDrawable.invalidateItem(recyclerView, position, count);
    }
}
