/*
 * Abstract binding for the ongoing events layout. It holds a recycler view and the binding of an
 * included state layout, which a concrete subclass passes to the protected constructor. The static
 * inflate methods create it from R.layout.fragment_my_ongoing_events, using the default binding
 * component unless one is given.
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
public abstract class FragmentMyOngoingEventsBinding extends ViewDataBinding {

    public final ItemCardBinding layoutState;
    @NonNull
    public final EmptyableRecyclerView recyclerView;

    /**
     * Order is the recycler view, then the state binding; callers must follow it.
     */
    protected FragmentMyOngoingEventsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             EmptyableRecyclerView recyclerView,
                                             ItemCardBinding layoutState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.layoutState = layoutState;
    }

    @Deprecated
    public static FragmentMyOngoingEventsBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the ongoing events layout and returns the binding created for it, typed as this
        // class.
        return inflateInternal(inflater, R.layout.fragment_my_ongoing_events, root, attachToRoot, component);
    }

    public static FragmentMyOngoingEventsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                         boolean attachToRoot) {
        // Uses DataBindingUtil.getDefaultComponent(), so this is the usual entry point.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
