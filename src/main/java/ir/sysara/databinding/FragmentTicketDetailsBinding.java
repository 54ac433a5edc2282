/*
 * Declares the abstract holder for fragment_ticket_details: twenty-one public final references,
 * twenty views plus the included toolbar binding, each set once by a subclass constructor. The
 * static inflate methods pass the layout id to ViewDataBinding.inflateInternal and cast the result
 * to this type. The subclass decides which layout view lands in each field, so a field's name
 * alone does not identify the view it holds.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;

public abstract class FragmentTicketDetailsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView titleText;

  /**
   * A ConstraintLayout Barrier is a helper that positions itself against the views it references
   * and draws nothing.
   */
  @NonNull
  public final Barrier buttonBarrier;

  @NonNull
  public final MaterialButton btnRate;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final LinearLayout eventInfoLayout;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final MaterialTextView dateText;

  @NonNull
  public final MaterialTextView eventTitle;

  @NonNull
  public final View divider4;

  @NonNull
  public final MaterialTextView organizerTitle;

  @NonNull
  public final MaterialTextView seatText;

  @NonNull
  public final View refundDivider;

  @NonNull
  public final MaterialButton refundEventText;

  @NonNull
  public final RecyclerView ticketList;

  /**
   * The root is exposed as a field, so callers reach the CoordinatorLayout without getRoot and a
   * cast.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  /**
   * The included toolbar layout, exposed as its own binding.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final MaterialTextView trackingCodeText;

  @NonNull
  public final MaterialTextView idText;

  /**
   * Five View dividers, seven MaterialTextView and four MaterialButton share types, so arguments
   * passed out of order compile but bind the wrong view. The order here is not alphabetical, so
   * match it exactly rather than by name.
   */
  protected FragmentTicketDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView titleText, Barrier buttonBarrier, MaterialButton btnRate, View divider1,
      View divider2, View divider3, MaterialButton actionButton, LinearLayout eventInfoLayout,
      MaterialButton shareButton, MaterialTextView dateText, MaterialTextView eventTitle,
      View divider4, MaterialTextView organizerTitle, MaterialTextView seatText, View refundDivider,
      MaterialButton refundEventText, RecyclerView ticketList, CoordinatorLayout rootLayout,
      ToolbarBinding toolbar, MaterialTextView trackingCodeText, MaterialTextView idText) {
    // Java requires the super call first, so every field is still null while ViewDataBinding's
    // constructor runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.buttonBarrier = buttonBarrier;
    this.btnRate = btnRate;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.actionButton = actionButton;
    this.eventInfoLayout = eventInfoLayout;
    this.shareButton = shareButton;
    this.dateText = dateText;
    this.eventTitle = eventTitle;
    this.divider4 = divider4;
    this.organizerTitle = organizerTitle;
    this.seatText = seatText;
    this.refundDivider = refundDivider;
    this.refundEventText = refundEventText;
    this.ticketList = ticketList;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.trackingCodeText = trackingCodeText;
    this.idText = idText;
  }

  /**
   * root may be null; then attachToRoot has no effect, as with LayoutInflater.inflate.
   */
  @NonNull
  public static FragmentTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the four-argument overload is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component is forwarded as the binding component, and null is allowed.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes fragment_ticket_details inflates to a FragmentTicketDetailsBinding; another layout
    // id fails here with a ClassCastException.
    return (FragmentTicketDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_ticket_details, root, attachToRoot, component);
  }
}
