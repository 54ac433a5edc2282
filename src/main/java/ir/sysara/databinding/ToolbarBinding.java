/*
 * Holds the toolbar's views: a back button, two further image buttons, a title text and a
 * LinearLayoutCompat root layout. Values arrive only through the constructor and stay fixed, and
 * the class offers no inflate method, so a concrete subclass must build it.
 */
package ir.sysara.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

public abstract class ToolbarBinding extends ViewDataBinding {

    public final AppCompatImageButton backButton;
    public final AppCompatImageButton leftButton0;
    public final AppCompatImageButton leftButton1;
    public final MaterialTextView titleView;
    public final LinearLayoutCompat rootLayout;

    /**
     * The parameter order differs from the slot order in LayoutToolbarBindingImpl. Keep both in step
     * when editing.
     */
    protected ToolbarBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            AppCompatImageButton backButton,
            AppCompatImageButton leftButton0,
            AppCompatImageButton leftButton1,
            MaterialTextView titleView,
            LinearLayoutCompat rootLayout) {
        // Assignment goes by parameter position, so passing two same-typed buttons in swapped
        // order still compiles but binds the wrong views.
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.leftButton0 = leftButton0;
        this.leftButton1 = leftButton1;
        this.titleView = titleView;
        this.rootLayout = rootLayout;
    }
}
