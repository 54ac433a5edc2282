/*
 * Abstract binding for the organizer screen layout. It holds public final references to that
 * screen's buttons, text views, image, rating bar, progress bar, two lists with a footer, and an
 * included layout's binding. A concrete subclass resolves these and passes them all, in order, to
 * the protected constructor. The static inflate methods create the binding from
 * R.layout.fragment_organizer, using the default binding component unless a component is given.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;
import ir.sysara.widgets.RatingBarSvg;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

@SuppressWarnings("unchecked")
public abstract class FragmentOrganizerBinding extends ViewDataBinding {

    /**
     * Two fields of the same type start the list, so a mix-up between them is not caught by the
     * compiler.
     */
    public final MaterialButton btnFollow;
    public final MaterialButton secondButton;
    public final MaterialTextView commentsTitle;
    /**
     * Typed as a plain View, so any view at this position in the layout is accepted.
     */
    public final View firstDivider;
    /**
     * There are two separate lists here. Only this one is an EmptyableRecyclerView;
     * recyclerComments further down is a plain RecyclerView.
     */
    public final EmptyableRecyclerView eventsRecyclerView;
    public final MaterialTextView eventsTitle;
    public final AppCompatImageView imageView;
    public final MaterialTextView subtitleText;
    public final ConstraintLayout container;
    public final RatingBarSvg ratingBar;
    public final MaterialTextView countText;
    /**
     * A plain ProgressBar, held as a field so callers can show or hide it directly.
     */
    public final ProgressBar progressBar;
    /**
     * The comments list, beside the events list above.
     */
    public final RecyclerView recyclerComments;
    /**
     * A FrameLayout placed with the comments list.
     */
    public final FrameLayout recyclerFooter;
    public final MaterialTextView followersCount;
    public final MaterialTextView description;
    public final MaterialTextView seminarHoursCount;
    public final MaterialTextView seminarCount;
    public final MaterialTextView title;
    /**
     * Typed as ToolbarBinding here, while the other screen bindings in this package type their
     * layoutState as ItemCardBinding. Code shared across screens cannot treat these fields as one
     * type.
     */
    public final ToolbarBinding layoutState;

    /**
     * Nineteen views and one included binding are passed by position, in the same order as the
     * field declarations. Many share a type (nine MaterialTextView, two MaterialButton). Swapping
     * two of the same type still compiles but wires the wrong view to the field, so a change to
     * this list must keep the order identical at every call site.
     */
    protected FragmentOrganizerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       MaterialButton btnFollow, MaterialButton secondButton, MaterialTextView commentsTitle, View firstDivider, EmptyableRecyclerView eventsRecyclerView, MaterialTextView eventsTitle, AppCompatImageView imageView, MaterialTextView subtitleText, ConstraintLayout container, RatingBarSvg ratingBar,
                                       MaterialTextView countText, ProgressBar progressBar, RecyclerView recyclerComments, FrameLayout recyclerFooter, MaterialTextView followersCount, MaterialTextView description, MaterialTextView seminarHoursCount, MaterialTextView seminarCount, MaterialTextView title, ToolbarBinding layoutState) {
        // The local field count is passed on unchanged; this class keeps no dirty state of its
        // own.
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is taken from the parameter of the same name, in declaration order.
        this.btnFollow = btnFollow;
        this.secondButton = secondButton;
        this.commentsTitle = commentsTitle;
        this.firstDivider = firstDivider;
        this.eventsRecyclerView = eventsRecyclerView;
        this.eventsTitle = eventsTitle;
        this.imageView = imageView;
        this.subtitleText = subtitleText;
        this.container = container;
        this.ratingBar = ratingBar;
        this.countText = countText;
        this.progressBar = progressBar;
        this.recyclerComments = recyclerComments;
        this.recyclerFooter = recyclerFooter;
        this.followersCount = followersCount;
        this.description = description;
        this.seminarHoursCount = seminarHoursCount;
        this.seminarCount = seminarCount;
        this.title = title;
        // The included layout's binding is last, after all views.
        this.layoutState = layoutState;
    }

    @Deprecated
    public static FragmentOrganizerBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the organizer layout and returns the binding created for it, typed as this
        // class.
        return inflateInternal(inflater, R.layout.fragment_organizer, root, attachToRoot, component);
    }

    public static FragmentOrganizerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                   boolean attachToRoot) {
        // Passes DataBindingUtil.getDefaultComponent(), so this is the usual way to inflate the
        // organizer screen.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
