/*
 * Binds the fragment_event_category_item_list layout, holding its app bar, its emptyable recycler
 * view and two included layouts as final fields. The constructor sets every field once. The
 * three-argument inflate supplies the default binding component to the four-argument overload,
 * which inflates the layout through ViewDataBinding and casts the result.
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
 * Holds the same fields as FragmentRecordeedFilesBinding but is tied to fragment_event_category_item_list.
 * stateLayout and toolbar are included layouts exposed as their own bindings.
 */
public abstract class EventCategoryItemListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final EmptyableRecyclerView recyclerView;

  /**
   * This state area is typed as ItemCardBinding, so code that works with it uses that binding's
   * fields and not a plain view.
   */
  @NonNull
  public final ItemCardBinding stateLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The views come in already resolved, and the base class keeps the component, the root and the
   * local field count.
   */
  protected EventCategoryItemListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, EmptyableRecyclerView recyclerView, ItemCardBinding stateLayout,
      ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.recyclerView = recyclerView;
    this.stateLayout = stateLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static EventCategoryItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing DataBindingUtil's default component keeps callers from having to choose one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static EventCategoryItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if inflateInternal gives back a subclass of this abstract type for this
    // layout.
    return (EventCategoryItemListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_event_category_item_list, root, attachToRoot, component);
  }
}
