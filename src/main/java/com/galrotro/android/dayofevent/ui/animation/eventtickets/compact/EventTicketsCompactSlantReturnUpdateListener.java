/*
 * Forwards every frame of a ValueAnimator to the static
 * EventTicketsCompactSlantReturn.updateFrame, together with twelve values fixed at construction,
 * and has no logic of its own. The fields are final, so every frame gets the same references, but
 * the Rect objects are held by reference rather than copied, so changes to them between frames are
 * seen by later frames.
 */
package com.galrotro.android.dayofevent.ui.animation.eventtickets.compact;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.galrotro.android.dayofevent.ui.animation.eventtickets.EventTicketsSlantPathDrawable;

public final class EventTicketsCompactSlantReturnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final EventTicketsSlantPathDrawable drawable;
    private final Rect bounds;
    private final int index;
    private final int offset;
    private final Rect startBounds;
    private final Rect endBounds;
    private final float startFraction;
    private final float endFraction;
    private final EventTicketsCompactSlantReturn slantReturn;
    private final int count;
    /**
     * Boxed Integer, so unlike the other values here it can be null. It is passed through
     * unchanged.
     */
    private final Integer position;
    private final RecyclerView recyclerView;

    public EventTicketsCompactSlantReturnUpdateListener(EventTicketsSlantPathDrawable drawable, Rect bounds, int index, int offset, Rect startBounds, Rect endBounds, float startFraction, float endFraction, EventTicketsCompactSlantReturn slantReturn, int count, Integer position, RecyclerView recyclerView) {
        this.drawable = drawable;
        this.bounds = bounds;
        this.index = index;
        this.offset = offset;
        this.startBounds = startBounds;
        this.endBounds = endBounds;
        this.startFraction = startFraction;
        this.endFraction = endFraction;
        this.slantReturn = slantReturn;
        this.count = count;
        this.position = position;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The argument order must match updateFrame's parameter list exactly, because several
        // neighbours share a type (two ints, two floats, three Rects) and a swap would still
        // compile. The animator comes last so the callee has the current frame.
        EventTicketsCompactSlantReturn.updateFrame(drawable, bounds, index, offset, startBounds, endBounds, startFraction, endFraction, slantReturn, count, position, recyclerView, valueAnimator);
    }
}
