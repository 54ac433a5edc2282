/*
 * Abstract binding for the event feed layout. It holds public references to a swipe-to-refresh
 * container, a recycler view and the binding of an included state layout, and it has static
 * factories that inflate R.layout.fragment_event_feed. A concrete subclass finds the views and
 * passes them to the protected constructor. Callers use inflate, which goes through
 * inflateWithComponent with the library's default binding component.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.sysara.R;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

@SuppressWarnings("unchecked")
public abstract class FragmentEventFeedBinding extends ViewDataBinding {

    /**
     * A child binding rather than a view, so the included layout's own views are reached through
     * it.
     */
    public final ItemCardBinding layoutState;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final EmptyableRecyclerView recyclerView;

    /**
     * Each field is set straight from its argument, so the subclass decides which mapped view goes
     * into which parameter.
     */
    protected FragmentEventFeedBinding(Object _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout swipeRefresh,
                                       EmptyableRecyclerView recyclerView, ItemCardBinding layoutState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.layoutState = layoutState;
    }

    @Deprecated
    public static FragmentEventFeedBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the event feed layout and returns the binding created for it,
        // typed as this class.
        return inflateInternal(inflater, R.layout.fragment_event_feed, root, attachToRoot, component);
    }

    public static FragmentEventFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                        boolean attachToRoot) {
        // Passes DataBindingUtil.getDefaultComponent(), so any default binding component set for
        // the app also applies to this layout.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
