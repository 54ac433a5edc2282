/*
 * Abstract binding for the "my events" layout. It exposes an app bar, a tab layout, a view pager
 * and the binding of an included toolbar layout as public final fields. The protected constructor
 * receives these in a fixed order from a concrete subclass. The static inflate methods create the
 * binding from R.layout.fragment_my_events, using the default binding component unless one is
 * given.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ir.sysara.R;

@SuppressWarnings("unchecked")
public abstract class FragmentMyEventsBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final TabLayout tabLayout;
    /**
     * A child binding for the included toolbar rather than a view; the toolbar's own views are
     * reached through it.
     */
    public final ToolbarBinding layoutToolbar;
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Fields are assigned from the arguments of matching names, so only the parameter order here
     * binds callers; the order of the assignments below has no effect.
     */
    protected FragmentMyEventsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      AppBarLayout appBar, TabLayout tabLayout, ToolbarBinding layoutToolbar, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.layoutToolbar = layoutToolbar;
    }

    @Deprecated
    public static FragmentMyEventsBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the "my events" layout and returns the binding created for it, typed as this
        // class.
        return inflateInternal(inflater, R.layout.fragment_my_events, root, attachToRoot, component);
    }

    public static FragmentMyEventsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                    boolean attachToRoot) {
        // Supplies DataBindingUtil.getDefaultComponent(), making this the usual way to inflate the
        // screen.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
