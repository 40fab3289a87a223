/*
 * Declares the chainable setup for the ticket header's list model: the bind, unbind and visibility
 * callbacks, and the content and tap listener handed to the header view. Every method returns the
 * builder, so calls can be chained.
 */
package com.galrotro.android.dayofevent.ui.view.shared;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.galrotro.android.dayofevent.api.model.core.EventTicketContent;

/** Sets up an {@link EventTicketsHeaderViewModel_}. */
public interface EventTicketsHeaderViewModelBuilder {
    EventTicketsHeaderViewModelBuilder onBind(OnModelBoundListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> listener);

    EventTicketsHeaderViewModelBuilder onUnbind(OnModelUnboundListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> listener);

    EventTicketsHeaderViewModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> listener);

    EventTicketsHeaderViewModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> listener);

    /**
     * The content the header shows; EventTicketContent compares by value through its equals.
     */
    EventTicketsHeaderViewModelBuilder data(EventTicketContent data);

    /**
     * The listener the header calls on a tap, passing the content it holds at that moment.
     */
    EventTicketsHeaderViewModelBuilder listener(EventTicketsHeaderView.Listener listener);
}
