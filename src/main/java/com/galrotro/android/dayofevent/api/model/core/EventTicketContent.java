package com.galrotro.android.dayofevent.api.model.core;

import androidx.annotation.Nullable;

/**
 * What the event tickets header shows: the event's title and a subtitle (date, venue). Compared by
 * value, so an unchanged content is not bound again.
 */
public final class EventTicketContent {
    private final String title;
    private final String subtitle;

    public EventTicketContent(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof EventTicketContent)) return false;
        EventTicketContent that = (EventTicketContent) o;
        return java.util.Objects.equals(title, that.title) && java.util.Objects.equals(subtitle, that.subtitle);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(title, subtitle);
    }

    @Override
    public String toString() {
        return "EventTicketContent{title=" + title + ", subtitle=" + subtitle + "}";
    }
}
