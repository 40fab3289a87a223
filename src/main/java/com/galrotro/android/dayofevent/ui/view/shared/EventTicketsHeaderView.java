package com.galrotro.android.dayofevent.ui.view.shared;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotro.android.dayofevent.api.model.core.EventTicketContent;

/**
 * The event tickets header, built in code: the event's title over its subtitle. The props are set
 * first and rendered by {@link #setData()}; a tap tells the listener, if one is set.
 */
public class EventTicketsHeaderView extends LinearLayout {

    /** Told when the user taps the header. */
    public interface Listener {
        void onHeaderClicked(EventTicketContent content);
    }

    private final TextView title;
    private final TextView subtitle;
    private EventTicketContent content;
    private Listener listener;

    public EventTicketsHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextSize(20);
        subtitle = new TextView(context);
        addView(title);
        addView(subtitle);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onHeaderClicked(content);
            }
        });
    }

    public void setData(EventTicketContent content) {
        this.content = content;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Renders the props set before it. */
    public void setData() {
        title.setText(content == null ? null : content.getTitle());
        subtitle.setText(content == null ? null : content.getSubtitle());
    }
}
