/*
 * Abstract binding for the events history layout. It holds a recycler view and the binding of an
 * included state layout, which a concrete subclass passes to the protected constructor. The static
 * inflate methods build it from R.layout.fragment_my_events_history, with the default binding
 * component unless a component is given.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.sysara.R;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

@SuppressWarnings("unchecked")
public abstract class FragmentMyEventsHistoryBinding extends ViewDataBinding {

    /**
     * A child binding, not a view; unlike recyclerView below it is unannotated.
     */
    public final ItemCardBinding layoutState;
    @NonNull
    public final EmptyableRecyclerView recyclerView;

    /**
     * Parameter order is recycler view, then state binding; callers must pass them in that order.
     */
    protected FragmentMyEventsHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             EmptyableRecyclerView recyclerView,
                                             ItemCardBinding layoutState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.layoutState = layoutState;
    }

    @Deprecated
    public static FragmentMyEventsHistoryBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the history layout and returns the binding created for it, typed as this class.
        return inflateInternal(inflater, R.layout.fragment_my_events_history, root, attachToRoot, component);
    }

    public static FragmentMyEventsHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                         boolean attachToRoot) {
        // Passes DataBindingUtil.getDefaultComponent(), so this is the usual entry point.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
