/*
 * Declares typed fields for the views of fragment_event_detail, plus the static inflate entry
 * points. A subclass constructor passes in views that mapBindings has already found, and this
 * class only stores them. Which view ends up in which field therefore depends entirely on the
 * argument order the subclass uses. inflate picks DataBindingUtil's default component and calls
 * inflateInternal, which asks ViewDataBinding to inflate the layout and casts the result to this
 * type.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;
import ir.sysara.widgets.RatingBarSvg;

/**
 * Base type for fragment_event_detail. All view fields are final and set once in the constructor.
 */
public abstract class FragmentEventDetailBinding extends ViewDataBinding {

    public final MaterialTextView aboutEventDescription;
    public final MaterialTextView aboutEventTitle;
    public final LinearLayoutCompat bottomBar;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    /**
     * Typed as a plain View, so any view class fits this divider, and the same holds for
     * packagesTimeDivider.
     */
    public final View organizerDivider;
    public final View packagesTimeDivider;
    public final ImageView eventImage;
    public final LinearLayout eventInfoList;
    public final LinearLayout additionalInfoLayout;
    /**
     * A widget from ir.sysara.widgets, filled in the subclass from the organizer_average_score id.
     */
    public final RatingBarSvg organizerScore;
    public final ImageView organizerImage;
    /**
     * Filled in the subclass from the organizerInfo id, so the field name and the id differ.
     */
    public final MaterialButton organizerInfoButton;
    public final MaterialTextView organizerScoreCount;
    public final MaterialTextView organizerTitle;
    public final MaterialButton packagesTimeButton;
    /**
     * An ExoPlayer PlayerView that is only held as a view here. Nothing in this class sets a
     * player on it.
     */
    public final PlayerView playerView;
    /**
     * The scroll container, which the subclass maps from the scroll_view id.
     */
    public final NestedScrollView scrollView;
    /**
     * The binding of the included toolbar layout, not a view. Callers reach the toolbar views
     * through it.
     */
    public final ToolbarBinding toolbar;

    /**
     * Subclasses must pass the views in this parameter order. Passing them in slot order would put
     * views of the same type into the wrong fields without any error.
     */
    protected FragmentEventDetailBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            MaterialTextView aboutEventDescription,
            MaterialTextView aboutEventTitle,
            LinearLayoutCompat bottomBar,
            MaterialButton primaryButton,
            MaterialButton secondaryButton,
            View organizerDivider,
            View packagesTimeDivider,
            ImageView eventImage,
            LinearLayout eventInfoList,
            LinearLayout additionalInfoLayout,
            RatingBarSvg organizerScore,
            ImageView organizerImage,
            MaterialButton organizerInfoButton,
            MaterialTextView organizerScoreCount,
            MaterialTextView organizerTitle,
            MaterialButton packagesTimeButton,
            PlayerView playerView,
            NestedScrollView scrollView,
            ToolbarBinding toolbar) {
        // localFieldCount tells the base class how many local fields this binding observes. The
        // subclass passes 1 for the toolbar include.
        super(bindingComponent, root, localFieldCount);
        // The assignments can run in any order. Only the order of the parameters decides which
        // view goes into which field.
        this.aboutEventDescription = aboutEventDescription;
        this.aboutEventTitle = aboutEventTitle;
        this.bottomBar = bottomBar;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.organizerDivider = organizerDivider;
        this.packagesTimeDivider = packagesTimeDivider;
        this.eventImage = eventImage;
        this.eventInfoList = eventInfoList;
        this.additionalInfoLayout = additionalInfoLayout;
        this.organizerScore = organizerScore;
        this.organizerImage = organizerImage;
        this.organizerInfoButton = organizerInfoButton;
        this.organizerScoreCount = organizerScoreCount;
        this.organizerTitle = organizerTitle;
        this.packagesTimeButton = packagesTimeButton;
        this.playerView = playerView;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
    }

    /**
     * Inflates with the default DataBindingComponent. When attachToParent is true, the result is
     * added to parent.
     */
    public static FragmentEventDetailBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Passes DataBindingUtil's default component, so callers do not have to supply one.
        return inflateInternal(
                inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Marked deprecated but still the path that inflate takes. It lets a caller pass its own
     * bindingComponent as a plain Object.
     */
    @Deprecated
    public static FragmentEventDetailBinding inflateInternal(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent,
            Object bindingComponent) {

        // The cast relies on fragment_event_detail mapping to this type. A mismatch throws
        // ClassCastException.
        return (FragmentEventDetailBinding)
                ViewDataBinding.inflateInternal(
                        inflater,
                        R.layout.fragment_event_detail,
                        parent,
                        attachToParent,
                        bindingComponent);
    }
}
