/*
 * Declares the abstract holder for fragment_recordeed_files: an app bar, a recycler view and two
 * included layouts, each held as a public final reference set once by a subclass constructor. The
 * static inflate methods pass the layout id to ViewDataBinding.inflateInternal and cast the
 * binding it returns to this type.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import ir.sysara.R;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

/**
 * Holds the views of fragment_recordeed_files. stateLayout and toolbar are included layouts
 * exposed as their own bindings, not as views.
 */
public abstract class FragmentRecordeedFilesBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final EmptyableRecyclerView recyclerView;

  @NonNull
  public final ItemCardBinding stateLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  protected FragmentRecordeedFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, EmptyableRecyclerView recyclerView, ItemCardBinding stateLayout,
      ToolbarBinding toolbar) {
    // The super call comes first, so the four fields are still null while ViewDataBinding's
    // constructor runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.recyclerView = recyclerView;
    this.stateLayout = stateLayout;
    this.toolbar = toolbar;
  }

  /**
   * root may be null; then attachToRoot has no effect, as with LayoutInflater.inflate.
   */
  @NonNull
  public static FragmentRecordeedFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the four-argument overload is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component is forwarded as the binding component, and null is allowed.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentRecordeedFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes fragment_recordeed_files inflates to a FragmentRecordeedFilesBinding; another layout
    // id fails here with a ClassCastException.
    return (FragmentRecordeedFilesBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_recordeed_files, root, attachToRoot, component);
  }
}
