/*
 * Gives typed access to the views of the event_adapter_inner layout: a CardView and a CCTextView.
 * Callers get an instance from the static inflate or bind factories. These pass the layout id to
 * ViewDataBinding and cast the result to this type. The short overloads fill in DataBindingUtil's
 * default component and then call the deprecated overloads, which do the work. Both view fields
 * are final and set once in the constructor.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCTextView;

public abstract class EventAdapterInnerBinding extends ViewDataBinding {

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CCTextView eventTittle;

  public EventAdapterInnerBinding(Object _bindingComponent, View _root, CardView cardView,
      CCTextView eventTittle) {
    // The third argument is the number of observable fields this binding listens to; zero means no
    // model change can start a rebind.
    super(_bindingComponent, _root, 0);
    this.cardView = cardView;
    this.eventTittle = eventTittle;
  }

  @NonNull
  public static EventAdapterInnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument form with the default component; attachToRoot decides whether the
    // inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EventAdapterInnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventAdapterInnerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    return (EventAdapterInnerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.event_adapter_inner, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static EventAdapterInnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attachToRoot false inflates the view detached, so no parent's layout
    // params are applied to it.
    return (EventAdapterInnerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.event_adapter_inner, null, false, bindingComponent);
  }

  public static EventAdapterInnerBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated; the view must come from event_adapter_inner, or the
    // cast fails.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventAdapterInnerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (EventAdapterInnerBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.event_adapter_inner);
  }
}
