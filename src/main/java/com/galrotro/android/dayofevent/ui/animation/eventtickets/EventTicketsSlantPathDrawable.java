package com.galrotro.android.dayofevent.ui.animation.eventtickets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The slanted ticket shape: a parallelogram filling its bounds, its top edge shifted right by
 * {@code slant} pixels.
 */
public class EventTicketsSlantPathDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int slant;

    public EventTicketsSlantPathDrawable(int color, int slant) {
        paint.setColor(color);
        this.slant = slant;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        path.reset();
        path.moveTo(b.left + slant, b.top);
        path.lineTo(b.right, b.top);
        path.lineTo(b.right - slant, b.bottom);
        path.lineTo(b.left, b.bottom);
        path.close();
        canvas.drawPath(path, paint);
    }

    /** Sets {@code out} to the rect {@code fraction} of the way from {@code from} to {@code to}. */
    public static Rect interpolate(Rect from, Rect to, float fraction, Rect out) {
        out.set(lerp(from.left, to.left, fraction), lerp(from.top, to.top, fraction),
                lerp(from.right, to.right, fraction), lerp(from.bottom, to.bottom, fraction));
        return out;
    }

    /** Redraws the item at {@code position} of the list's {@code count} items, when it is laid out. */
    public static void invalidateItem(RecyclerView recyclerView, Integer position, int count) {
        RecyclerView.ViewHolder holder = position != null && position >= 0 && position < count
                ? recyclerView.findViewHolderForAdapterPosition(position) : null;
        if (holder != null) {
            holder.itemView.invalidate();
        }
    }

    private static int lerp(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
