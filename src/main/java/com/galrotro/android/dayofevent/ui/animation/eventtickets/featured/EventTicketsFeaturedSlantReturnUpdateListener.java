/*
 * Relays each ValueAnimator frame to the static EventTicketsFeaturedSlantReturn.updateFrame,
 * passing eleven values captured once in the constructor plus the animator itself. It holds no
 * logic of its own. The Rect arguments are kept by reference, so any change to them between frames
 * carries forward into later frames.
 */
package com.galrotro.android.dayofevent.ui.animation.eventtickets.featured;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.galrotro.android.dayofevent.ui.animation.eventtickets.EventTicketsSlantPathDrawable;

public final class EventTicketsFeaturedSlantReturnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final EventTicketsSlantPathDrawable drawable;
    private final Rect bounds;
    private final Rect endBounds;
    private final int index;
    private final float startFraction;
    private final float endFraction;
    private final EventTicketsFeaturedSlantReturn featuredSlantReturn;
    private final int offset;
    private final int count;
    /**
     * Plain int here, so it cannot be null.
     */
    private final int position;
    private final RecyclerView recyclerView;

    public EventTicketsFeaturedSlantReturnUpdateListener(EventTicketsSlantPathDrawable drawable, Rect bounds, Rect endBounds, int index, float startFraction, float endFraction, EventTicketsFeaturedSlantReturn featuredSlantReturn, int offset, int count, int position, RecyclerView recyclerView) {
        this.drawable = drawable;
        this.bounds = bounds;
        this.endBounds = endBounds;
        this.index = index;
        this.startFraction = startFraction;
        this.endFraction = endFraction;
        this.featuredSlantReturn = featuredSlantReturn;
        this.offset = offset;
        this.count = count;
        this.position = position;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The parameter order here differs from the compact listener: endBounds follows bounds
        // directly, and there is no start Rect. Arguments of the same type can be swapped
        // silently, so the order must be checked against updateFrame's signature.
        EventTicketsFeaturedSlantReturn.updateFrame(drawable, bounds, endBounds, index, startFraction, endFraction, featuredSlantReturn, offset, count, position, recyclerView, valueAnimator);
    }
}
