/*
 * Exposes the views of the event discovery screen: an app bar layout, account and help image
 * buttons, a search text, a tab layout and a ViewPager2. Each field is final and set once by the
 * constructor, so a concrete subclass hands in the views when the binding is created. Screens call
 * inflate, which supplies the default binding component to inflateInternal; that method inflates
 * the layout through the data binding library and casts the result.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;

public abstract class EventDiscoveryBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final AppCompatImageButton accountButton;
    public final AppCompatImageButton helpButton;
    public final MaterialTextView searchText;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    protected EventDiscoveryBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            AppBarLayout appBar,
            AppCompatImageButton accountButton,
            AppCompatImageButton helpButton,
            MaterialTextView searchText,
            TabLayout tabLayout,
            ViewPager2 viewPager) {
        // The base class keeps the component, the root view and the count of observed fields it
        // tracks, while this class only holds the view references.
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.accountButton = accountButton;
        this.helpButton = helpButton;
        this.searchText = searchText;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public static EventDiscoveryBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        return inflateInternal(
                inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EventDiscoveryBinding inflateInternal(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent,
            Object bindingComponent) {

        // The cast holds only if the binding the library maps to this layout extends this class.
        return (EventDiscoveryBinding)
                ViewDataBinding.inflateInternal(
                        inflater,
                        R.layout.fragment_event_discovery,
                        parent,
                        attachToParent,
                        bindingComponent);
    }
}
