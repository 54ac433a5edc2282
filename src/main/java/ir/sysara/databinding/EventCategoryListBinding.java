/*
 * Gives typed access to the event category list layout, whose one bound view is an
 * EmptyableRecyclerView. Callers use inflate, which forwards to inflateInternal with the default
 * binding component; that method inflates the layout through the data binding library and casts
 * the result to this type.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.sysara.R;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

public abstract class EventCategoryListBinding extends ViewDataBinding {

    public final EmptyableRecyclerView recyclerView;

    protected EventCategoryListBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            EmptyableRecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    public static EventCategoryListBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // getDefaultComponent returns null unless the app has set a default binding component.
        return inflateInternal(
                inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EventCategoryListBinding inflateInternal(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent,
            Object bindingComponent) {

        // The cast holds only if the binding the library maps to this layout extends this class.
        return (EventCategoryListBinding)
                ViewDataBinding.inflateInternal(
                        inflater,
                        R.layout.fragment_event_category_list,
                        parent,
                        attachToParent,
                        bindingComponent);
    }
}
