/*
 * Binds the fragment_about_events layout, holding its two description text views, its create
 * button, its image and its included toolbar as final fields set once by the constructor. Callers
 * get an instance through the three-argument inflate, which passes the default binding component
 * on to the four-argument overload. That overload has ViewDataBinding inflate the layout and casts
 * the result to this type.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;

public abstract class AboutEventsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView aboutEventDescription;

  @NonNull
  public final MaterialTextView aboutEventDescription2;

  @NonNull
  public final MaterialButton createEventButton;

  @NonNull
  public final ImageView eventImage;

  /**
   * The toolbar is an included layout, so it is held as its own ToolbarBinding rather than as a
   * single view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The base class gets the binding component, the root view and the local field count, and the
   * views arrive already resolved.
   */
  protected AboutEventsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView aboutEventDescription, MaterialTextView aboutEventDescription2,
      MaterialButton createEventButton, ImageView eventImage, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutEventDescription = aboutEventDescription;
    this.aboutEventDescription2 = aboutEventDescription2;
    this.createEventButton = createEventButton;
    this.eventImage = eventImage;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AboutEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing DataBindingUtil's default component keeps callers from having to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static AboutEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Because this class is abstract, the object inflateInternal returns for this layout must be a
    // subclass instance, or the cast fails at run time.
    return (AboutEventsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_about_events, root, attachToRoot, component);
  }
}
