/*
 * Epoxy model for an EventTicketsHeaderView that is built in code rather than inflated from a
 * layout, so layout-resource calls throw. It stores a data object and a listener, and pushes both
 * onto the view in bind. When bound over a previous model of the same class, it sets only what
 * changed. Its equals and hashCode, which the base class uses to tell models apart, compare data
 * by value and the listeners only by whether each is set. Setters call onMutation before writing
 * and return this, so calls can be chained.
 */
package com.galrotro.android.dayofevent.ui.view.shared;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.galrotro.android.dayofevent.api.model.core.EventTicketContent;

import java.util.BitSet;

public class EventTicketsHeaderViewModel_ extends EpoxyModel<EventTicketsHeaderView> implements GeneratedModel<EventTicketsHeaderView>, EventTicketsHeaderViewModelBuilder {
  private OnModelBoundListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Bit 0 is set by data(), and reset() clears the set. listener() never touches a bit, and
   * nothing shown reads the set.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(2);

  private EventTicketContent data_EventTicketContent;
  private EventTicketsHeaderView.Listener listener_Listener;

  @Override
  @NonNull
  public EventTicketsHeaderView buildView(@NonNull ViewGroup parent) {
    // The parent's context is used, and the layout params give full width with a height that wraps
    // the content.
    EventTicketsHeaderView view = new EventTicketsHeaderView(parent.getContext());
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void bind(@NonNull EventTicketsHeaderView object) {
    super.bind(object);
    object.setData(data_EventTicketContent);
    object.setListener(listener_Listener);
  }

  @Override
  public void bind(@NonNull EventTicketsHeaderView object, @NonNull EpoxyModel previousModel) {
    // A previous model of any other class has nothing to diff against, so the method falls back to
    // a full bind.
    if (!(previousModel instanceof EventTicketsHeaderViewModel_)) {
      bind(object);
      return;
    }
    EventTicketsHeaderViewModel_ that = (EventTicketsHeaderViewModel_) previousModel;
    super.bind(object);
    // Null-safe comparison: if both are null, nothing is set. If only one is null, or equals
    // fails, the new data is applied.
    if ((data_EventTicketContent != null ? !data_EventTicketContent.equals(that.data_EventTicketContent) : that.data_EventTicketContent != null)) {
      object.setData(data_EventTicketContent);
    }
    // Only a change in presence is applied. Replacing one non-null listener with another non-null
    // one leaves the view holding the earlier listener.
    if (((listener_Listener == null) != (that.listener_Listener == null))) {
      object.setListener(listener_Listener);
    }
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, EventTicketsHeaderView object,
      int position) {
    // no super call needed
  }

  @Override
  public void handlePostBind(@NonNull final EventTicketsHeaderView object, int position) {
    // The registered bound listener runs first, then the view's no-argument setData, on every
    // bind.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    object.setData();
  }

  @Override
  public EventTicketsHeaderViewModel_ onBind(
      OnModelBoundListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> listener) {
    // onMutation runs before the field changes, so the base class is notified of every change to
    // the model.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(@NonNull EventTicketsHeaderView object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Clearing the listener means a recycled view does not keep calling back into the listener of
    // a model it no longer shows.
    object.setListener(null);
  }

  @Override
  public EventTicketsHeaderViewModel_ onUnbind(
      OnModelUnboundListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, @NonNull final EventTicketsHeaderView object) {
    // The registered callback sees the state change before the base class handles it.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public EventTicketsHeaderViewModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, @NonNull final EventTicketsHeaderView object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public EventTicketsHeaderViewModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<EventTicketsHeaderViewModel_, EventTicketsHeaderView> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public EventTicketsHeaderViewModel_ data(EventTicketContent data) {
    // Only data() records an assignment. Assigning null still sets the bit.
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.data_EventTicketContent = data;
    return this;
  }

  public EventTicketContent data() {
    return data_EventTicketContent;
  }

  @Override
  public EventTicketsHeaderViewModel_ listener(EventTicketsHeaderView.Listener listener) {
    onMutation();
    this.listener_Listener = listener;
    return this;
  }

  public EventTicketsHeaderView.Listener listener() {
    return listener_Listener;
  }

  @Override
  public EventTicketsHeaderViewModel_ id(long id) {
    // Each id overload delegates to the base class and narrows the return type, so chained calls
    // keep this class's setters.
    super.id(id);
    return this;
  }

  @Override
  public EventTicketsHeaderViewModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public EventTicketsHeaderViewModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public EventTicketsHeaderViewModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public EventTicketsHeaderViewModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public EventTicketsHeaderViewModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public EventTicketsHeaderViewModel_ layout(@LayoutRes int layoutRes) {
    // There is no layout resource to switch to, because buildView always builds the view in code.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public EventTicketsHeaderViewModel_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returning totalSpanCount makes the header fill the whole row in a grid. For example, with 3
    // spans it takes all 3, whatever its position.
    return totalSpanCount;
  }

  @Override
  public EventTicketsHeaderViewModel_ show() {
    super.show();
    return this;
  }

  @Override
  public EventTicketsHeaderViewModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public EventTicketsHeaderViewModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public EventTicketsHeaderViewModel_ reset() {
    // Callbacks, tracked attributes and both properties are cleared before the base fields,
    // leaving the model as if newly made.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    this.data_EventTicketContent = null;
    this.listener_Listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EventTicketsHeaderViewModel_)) return false;
    // The base fields, such as the id, must also match before the class's own fields are compared.
    if (!super.equals(o)) return false;
    EventTicketsHeaderViewModel_ that = (EventTicketsHeaderViewModel_) o;
    // Listeners are compared only by presence: two different non-null listeners count as equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (data_EventTicketContent != null ? !data_EventTicketContent.equals(that.data_EventTicketContent) : that.data_EventTicketContent != null) {
      return false;
    }
    if ((listener_Listener == null) != (that.listener_Listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // This mirrors equals so that equal models hash alike. Each listener adds 0 or 1, and data
    // adds its own hashCode. For example, with no listeners and null data, the result is
    // super.hashCode() multiplied by 31 six times.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (data_EventTicketContent != null ? data_EventTicketContent.hashCode() : 0);
    result = 31 * result + (listener_Listener == null ? 0 : 1);
    return result;
  }

  @Override
  public String toString() {
    // The callbacks are left out, and the base class's text is appended after the closing brace.
    return "EventTicketsHeaderViewModel_{" +
        "data_EventTicketContent=" + data_EventTicketContent +
        ", listener_Listener=" + listener_Listener +
        "}" + super.toString();
  }

  @Override
  protected int getViewType() {
    // Every instance reports the same view type, 0.
    return 0;
  }
}
