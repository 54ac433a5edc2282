/*
 * Holds the icon image and text view of an icon-with-text layout for a concrete binding subclass,
 * which passes both views to the constructor; unlike the screen bindings, it has no inflate
 * helpers.
 */
package ir.sysara.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;

public abstract class IconTextBinding extends ViewDataBinding {

    public final AppCompatImageView icon;
    public final MaterialTextView text;

    protected IconTextBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            AppCompatImageView icon,
            MaterialTextView text) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.text = text;
    }
}
