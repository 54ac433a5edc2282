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

public abstract class TicketDetailsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final Barrier buttonBarrier;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final MaterialTextView dateText;

  @NonNull
  public final MaterialTextView timeText;

  @NonNull
  public final View divider4;

  @NonNull
  public final MaterialTextView priceText;

  @NonNull
  public final MaterialTextView seatText;

  @NonNull
  public final View divider5;

  @NonNull
  public final MaterialButton supportButton;

  @NonNull
  public final RecyclerView ticketList;

  @NonNull
  public final CoordinatorLayout rootLayout;

  /**
   * The included toolbar layout, exposed as its own binding.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final MaterialTextView idTitle;

  @NonNull
  public final MaterialTextView idText;

  /**
   * Five View dividers, seven MaterialTextView and four MaterialButton share types, so arguments
   * passed out of order compile but bind the wrong view. The order here is not alphabetical, so
   * match it exactly rather than by name.
   */
  protected TicketDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView titleText, Barrier buttonBarrier, MaterialButton cancelButton, View divider1,
      View divider2, View divider3, MaterialButton actionButton, LinearLayout detailsLayout,
      MaterialButton shareButton, MaterialTextView dateText, MaterialTextView timeText,
      View divider4, MaterialTextView priceText, MaterialTextView seatText, View divider5,
      MaterialButton supportButton, RecyclerView ticketList, CoordinatorLayout rootLayout,
      ToolbarBinding toolbar, MaterialTextView idTitle, MaterialTextView idText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.buttonBarrier = buttonBarrier;
    this.cancelButton = cancelButton;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.actionButton = actionButton;
    this.detailsLayout = detailsLayout;
    this.shareButton = shareButton;
    this.dateText = dateText;
    this.timeText = timeText;
    this.divider4 = divider4;
    this.priceText = priceText;
    this.seatText = seatText;
    this.divider5 = divider5;
    this.supportButton = supportButton;
    this.ticketList = ticketList;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.idTitle = idTitle;
    this.idText = idText;
  }

  @NonNull
  public static TicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the four-argument overload is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static TicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes fragment_ticket_details inflates to a TicketDetailsBinding; another layout
    // id fails here with a ClassCastException.
    return (TicketDetailsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_ticket_details, root, attachToRoot, component);
  }
}
