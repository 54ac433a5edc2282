/*
 * Abstract binding for the events videos layout. It exposes a recycler view and the binding of an
 * included state layout, which a concrete subclass supplies through the protected constructor. The
 * static inflate methods create it from R.layout.fragment_my_events_videos, with the default
 * binding component unless one is given.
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
public abstract class FragmentMyEventsVideosBinding extends ViewDataBinding {

    public final ItemCardBinding layoutState;
    @NonNull
    public final EmptyableRecyclerView recyclerView;

    /**
     * The recycler view comes first, then the state binding; callers must keep that order.
     */
    protected FragmentMyEventsVideosBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             EmptyableRecyclerView recyclerView,
                                             ItemCardBinding layoutState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.layoutState = layoutState;
    }

    @Deprecated
    public static FragmentMyEventsVideosBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the videos layout and returns the binding created for it, typed as this class.
        return inflateInternal(inflater, R.layout.fragment_my_events_videos, root, attachToRoot, component);
    }

    public static FragmentMyEventsVideosBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                         boolean attachToRoot) {
        // Supplies DataBindingUtil.getDefaultComponent(), so this is the common way to inflate the
        // screen.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
