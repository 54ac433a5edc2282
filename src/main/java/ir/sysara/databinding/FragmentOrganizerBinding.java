package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;
import ir.sysara.widgets.RatingBarSvg;
import ir.sysara.widgets.recyclerview.EmptyableRecyclerView;

/**
 * Holds the views of fragment_organizer. Every view is a public final field, set once in the
 * constructor.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentOrganizerBinding extends ViewDataBinding {

    /**
     * Barrier and Guideline are ConstraintLayout helpers used only for positioning. They draw
     * nothing.
     */
    public final Barrier barrier;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final MaterialTextView firstText;
    public final View firstDivider;
    public final View secondDivider;
    /**
     * There are two separate lists here. Only this one is an EmptyableRecyclerView; recyclerView
     * further down is a plain RecyclerView.
     */
    public final EmptyableRecyclerView emptyRecyclerView;
    public final MaterialTextView titleText;
    public final Guideline guideline;
    public final AppCompatImageView imageView;
    public final MaterialTextView subtitleText;
    public final MaterialTextView dateText;
    public final MaterialTextView priceText;
    public final ConstraintLayout container;
    public final RatingBarSvg ratingBar;
    public final MaterialTextView countText;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final FrameLayout frameLayout;
    public final MaterialTextView labelText;
    public final MaterialTextView valueText;
    public final MaterialTextView statusText;
    public final MaterialTextView locationText;
    public final MaterialTextView timeText;
    /**
     * Unlike the list screens, where layoutState is an ItemCardBinding, this one is typed as a
     * ToolbarBinding.
     */
    public final ToolbarBinding layoutState;

    /**
     * Twenty-four views and one included binding are passed by position, in the same order as the
     * field declarations. Many share a type (more than ten MaterialTextView, two MaterialButton,
     * two plain View dividers). Swapping two of the same type still compiles but wires the wrong
     * view to the field, so a change to this list must keep the order identical at every call
     * site.
     */
    protected FragmentOrganizerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       Barrier barrier, MaterialButton firstButton, MaterialButton secondButton, MaterialTextView firstText, View firstDivider, View secondDivider, EmptyableRecyclerView emptyRecyclerView, MaterialTextView titleText, Guideline guideline, AppCompatImageView imageView, MaterialTextView subtitleText, MaterialTextView dateText, MaterialTextView priceText, ConstraintLayout container, RatingBarSvg ratingBar,
                                       MaterialTextView countText, ProgressBar progressBar, RecyclerView recyclerView, FrameLayout frameLayout, MaterialTextView labelText, MaterialTextView valueText, MaterialTextView statusText, MaterialTextView locationText, MaterialTextView timeText, ToolbarBinding layoutState) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstText = firstText;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.emptyRecyclerView = emptyRecyclerView;
        this.titleText = titleText;
        this.guideline = guideline;
        this.imageView = imageView;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.priceText = priceText;
        this.container = container;
        this.ratingBar = ratingBar;
        this.countText = countText;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.frameLayout = frameLayout;
        this.labelText = labelText;
        this.valueText = valueText;
        this.statusText = statusText;
        this.locationText = locationText;
        this.timeText = timeText;
        this.layoutState = layoutState;
    }

    @Deprecated
    public static FragmentOrganizerBinding inflateWithComponent(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.fragment_organizer, root, attachToRoot, component);
    }

    /**
     * Inflates fragment_organizer with the default binding component. If root is null,
     * attachToRoot is ignored and the layout params from the XML are not applied.
     */
    public static FragmentOrganizerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                   boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
