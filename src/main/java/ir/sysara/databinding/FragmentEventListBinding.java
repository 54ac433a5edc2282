/*
 * Abstract binding for the event list layout. It exposes a horizontal scroll view, a chip group, a
 * swipe-to-refresh container, a recycler view and the included state binding as public final
 * fields. The protected constructor takes them in a fixed order, and a concrete subclass supplies
 * them from its mapped views. The static inflate methods build the binding from
 * R.layout.fragment_event_list, with the default binding component unless one is given.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;

import ir.sysara.R;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

@SuppressWarnings("unchecked")
public abstract class FragmentEventListBinding extends ViewDataBinding {

    public final HorizontalScrollView scrollView;
    public final ChipGroup chipGroup;
    /**
     * A child binding rather than a view; the included layout's views are reached through it.
     */
    public final ItemCardBinding layoutState;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final EmptyableRecyclerView recyclerView;

    /**
     * Parameter order (chip group, refresh, recycler, scroll view, state) differs from the field
     * order above, so callers must follow this signature and not the field list.
     */
    protected FragmentEventListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ChipGroup chipGroup, SwipeRefreshLayout swipeRefresh, EmptyableRecyclerView recyclerView
            , HorizontalScrollView scrollView, ItemCardBinding layoutState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chipGroup = chipGroup;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.layoutState = layoutState;
    }

    @Deprecated
    public static FragmentEventListBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the event list layout and returns the binding created for it, typed as this
        // class.
        return inflateInternal(inflater, R.layout.fragment_event_list, root, attachToRoot, component);
    }

    public static FragmentEventListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                   boolean attachToRoot) {
        // Uses DataBindingUtil.getDefaultComponent() as the component, so this is the usual entry
        // point.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
