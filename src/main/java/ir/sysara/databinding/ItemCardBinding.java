/*
 * Holds the views of a card item: a container ConstraintLayout with a guideline, an image, title
 * and subtitle text views and a button. A concrete subclass passes each view to the constructor,
 * which stores them in final fields once the base class has recorded the component, root view and
 * observed field count; there is no inflate helper, so instances come only from that subclass.
 */
package ir.sysara.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class ItemCardBinding extends ViewDataBinding {

    public final MaterialButton button;
    public final Guideline guideline;
    public final AppCompatImageView image;
    public final ConstraintLayout container;
    public final MaterialTextView subtitle;
    public final MaterialTextView title;

    protected ItemCardBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            MaterialButton button,
            Guideline guideline,
            AppCompatImageView image,
            ConstraintLayout container,
            MaterialTextView subtitle,
            MaterialTextView title) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.guideline = guideline;
        this.image = image;
        this.container = container;
        this.subtitle = subtitle;
        this.title = title;
    }
}
