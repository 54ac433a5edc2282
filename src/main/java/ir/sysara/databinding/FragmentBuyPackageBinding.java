/*
 * Base binding for the buy-package screen. It holds one final reference for each view with an id
 * in fragment_buy_package, and a subclass fills them in once through the constructor, using views
 * from mapBindings. Callers obtain an instance through inflate, which inflates that layout through
 * the data binding mapper and casts the result. The fields never change after construction, so
 * code that keeps the binding always reaches the same views.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;

public abstract class FragmentBuyPackageBinding extends ViewDataBinding {
  /**
   * The fields are public and final: screens write into these views directly, because the layout
   * declares no variables to bind.
   */
  @NonNull
  public final MaterialButton buyPackageButton;

  @NonNull
  public final MaterialTextView completePrice;

  @NonNull
  public final MaterialTextView discountCodeTextView;

  @NonNull
  public final MaterialTextView discountPercent;

  @NonNull
  public final MaterialTextView discountResultTextView;

  @NonNull
  public final MaterialButton enterDiscountCodeButton;

  @NonNull
  public final MaterialTextView eventNameText;

  @NonNull
  public final MaterialTextView eventNameTitle;

  @NonNull
  public final MaterialTextView eventTimeTitle;

  @NonNull
  public final MaterialTextView finalPrice;

  /**
   * One of four ConstraintLayout containers; hiding one also hides all of its children.
   */
  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final MaterialTextView freePrice;

  @NonNull
  public final ConstraintLayout guaranteeLayout;

  /**
   * Declared as a plain View, so only View methods such as setVisibility work on it without a
   * cast.
   */
  @NonNull
  public final View line2;

  @NonNull
  public final MaterialTextView onlinePaymentTitle;

  @NonNull
  public final ConstraintLayout paymentLayout;

  @NonNull
  public final ConstraintLayout priceLayout;

  @NonNull
  public final MaterialTextView priceUnit;

  @NonNull
  public final MaterialTextView refundText;

  @NonNull
  public final MaterialTextView refundTitle;

  /**
   * The binding sets neither an adapter nor a layout manager on it; the screen must set both, or
   * the list shows nothing.
   */
  @NonNull
  public final RecyclerView sessionRecyclerView;

  /**
   * The included toolbar layout, exposed as its own binding; its views are reached through this
   * object.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The only ImageView here; the binding never loads an image into it.
   */
  @NonNull
  public final ImageView zarinPalImage;

  /**
   * Thirteen parameters are MaterialTextView, four are ConstraintLayout and two are
   * MaterialButton. A subclass that passes them out of order still compiles but shows a price or
   * title in the wrong view, so keep its argument order in step with this list.
   */
  protected FragmentBuyPackageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buyPackageButton, MaterialTextView completePrice,
      MaterialTextView discountCodeTextView, MaterialTextView discountPercent,
      MaterialTextView discountResultTextView, MaterialButton enterDiscountCodeButton,
      MaterialTextView eventNameText, MaterialTextView eventNameTitle,
      MaterialTextView eventTimeTitle, MaterialTextView finalPrice,
      ConstraintLayout footerLayout, MaterialTextView freePrice, ConstraintLayout guaranteeLayout,
      View line2, MaterialTextView onlinePaymentTitle, ConstraintLayout paymentLayout,
      ConstraintLayout priceLayout, MaterialTextView priceUnit, MaterialTextView refundText,
      MaterialTextView refundTitle, RecyclerView sessionRecyclerView, ToolbarBinding toolbar,
      ImageView zarinPalImage) {
    // _localFieldCount is the number of observed slots. For example,
    // FragmentAboutEventsBindingImpl passes 1 for its single toolbar include.
    super(_bindingComponent, _root, _localFieldCount);
    this.buyPackageButton = buyPackageButton;
    this.completePrice = completePrice;
    this.discountCodeTextView = discountCodeTextView;
    this.discountPercent = discountPercent;
    this.discountResultTextView = discountResultTextView;
    this.enterDiscountCodeButton = enterDiscountCodeButton;
    this.eventNameText = eventNameText;
    this.eventNameTitle = eventNameTitle;
    this.eventTimeTitle = eventTimeTitle;
    this.finalPrice = finalPrice;
    this.footerLayout = footerLayout;
    this.freePrice = freePrice;
    this.guaranteeLayout = guaranteeLayout;
    this.line2 = line2;
    this.onlinePaymentTitle = onlinePaymentTitle;
    this.paymentLayout = paymentLayout;
    this.priceLayout = priceLayout;
    this.priceUnit = priceUnit;
    this.refundText = refundText;
    this.refundTitle = refundTitle;
    this.sessionRecyclerView = sessionRecyclerView;
    this.toolbar = toolbar;
    this.zarinPalImage = zarinPalImage;
  }

  /**
   * root only supplies layout params when attachToRoot is false; when it is true, the inflated
   * view is added to root.
   */
  @NonNull
  public static FragmentBuyPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the four-argument overload is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component is typed as Object and passed on unchanged; null means no binding component.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentBuyPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes fragment_buy_package inflates to a FragmentBuyPackageBinding; another layout id
    // fails here with a ClassCastException.
    return (FragmentBuyPackageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_buy_package, root, attachToRoot, component);
  }
}
