/*
 * Declares the binding type for the test_connection_dialog layout, holding final references to six
 * of its views. Its static factories either inflate that layout or bind a view tree already built
 * from it. Each factory without a component argument fetches the default component and forwards to
 * a deprecated overload. That overload makes the single call into ViewDataBinding and casts the
 * result to this type. TestConnectionDialogBindingImpl supplies the concrete construction by
 * passing in the mapped views.
 */
package com.fenvotor.android.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.R;

public abstract class TestConnectionDialogBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView healthStatusResult;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final RelativeLayout okayButtonLayout;

  @NonNull
  public final AppCompatTextView okayText;

  @NonNull
  public final AppCompatTextView resultMessage;

  @NonNull
  public final View view;

  public TestConnectionDialogBinding(Object _bindingComponent, View _root,
      AppCompatTextView healthStatusResult, ConstraintLayout mainLayout,
      RelativeLayout okayButtonLayout, AppCompatTextView okayText, AppCompatTextView resultMessage,
      View view) {
    // The trailing 0 tells ViewDataBinding there are no observable fields to track for this
    // layout.
    super(_bindingComponent, _root, 0);
    this.healthStatusResult = healthStatusResult;
    this.mainLayout = mainLayout;
    this.okayButtonLayout = okayButtonLayout;
    this.okayText = okayText;
    this.resultMessage = resultMessage;
    this.view = view;
  }

  @NonNull
  public static TestConnectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the two-argument overload, so the result is a view tree with no parent that
    // the caller must attach itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TestConnectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root and attachToRoot pass through unchanged; by LayoutInflater rules, root still supplies
    // layout parameters when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TestConnectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching only when attachToRoot is true, and
    // returns the binding for it; the cast expects that binding to be of this type.
    return (TestConnectionDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.test_connection_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TestConnectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (TestConnectionDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.test_connection_dialog, null, false, component);
  }

  /**
   * Binds a view hierarchy already inflated from test_connection_dialog rather than inflating a
   * new one.
   */
  public static TestConnectionDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TestConnectionDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (TestConnectionDialogBinding) ViewDataBinding.bind(component, view, R.layout.test_connection_dialog);
  }
}
