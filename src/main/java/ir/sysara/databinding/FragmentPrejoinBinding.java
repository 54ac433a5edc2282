/*
 * Declares the abstract holder for the fragment_prejoin layout: fifteen public final view
 * references, each filled once by a subclass constructor, plus two static inflate methods.
 * Inflation goes through ViewDataBinding.inflateInternal, which builds the concrete binding for
 * the layout. That subclass maps each view id to a slot and passes the slots here in this
 * constructor's parameter order. Fields are set only in the constructor, so callers read them
 * after inflate returns and never reassign them.
 */
package ir.sysara.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import ir.sysara.R;

/**
 * Every subclass must hand all fifteen views to the protected constructor, after the component,
 * root and local field count that go to ViewDataBinding.
 */
public abstract class FragmentPrejoinBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton audioButton;

  @NonNull
  public final View centerLine;

  @NonNull
  public final MaterialTextView changeUsernameText;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final TextInputEditText enterNameInput;

  @NonNull
  public final TextInputLayout enterNameInputLayout;

  @NonNull
  public final MaterialTextView enterRoomText;

  @NonNull
  public final MaterialButton joinRoomButton;

  @NonNull
  public final TextView nameAbbreviation;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final MaterialTextView roomLinkText;

  @NonNull
  public final MaterialTextView toolbarTitle;

  @NonNull
  public final MaterialTextView usernameText;

  @NonNull
  public final ImageButton videoButton;

  /**
   * Several parameters share a type: five MaterialTextView and two ImageButton. A subclass that
   * passes them out of order still compiles but silently binds the wrong view, so keep its
   * argument order in step with this list.
   */
  protected FragmentPrejoinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton audioButton, View centerLine, MaterialTextView changeUsernameText,
      AppCompatImageButton closeButton, TextInputEditText enterNameInput,
      TextInputLayout enterNameInputLayout, MaterialTextView enterRoomText,
      MaterialButton joinRoomButton, TextView nameAbbreviation, PreviewView previewView,
      ImageView profilePicture, MaterialTextView roomLinkText, MaterialTextView toolbarTitle,
      MaterialTextView usernameText, ImageButton videoButton) {
    // Java requires the super call first, so the fields below are still null while the
    // ViewDataBinding constructor runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.audioButton = audioButton;
    this.centerLine = centerLine;
    this.changeUsernameText = changeUsernameText;
    this.closeButton = closeButton;
    this.enterNameInput = enterNameInput;
    this.enterNameInputLayout = enterNameInputLayout;
    this.enterRoomText = enterRoomText;
    this.joinRoomButton = joinRoomButton;
    this.nameAbbreviation = nameAbbreviation;
    this.previewView = previewView;
    this.profilePicture = profilePicture;
    this.roomLinkText = roomLinkText;
    this.toolbarTitle = toolbarTitle;
    this.usernameText = usernameText;
    this.videoButton = videoButton;
  }

  /**
   * root may be null; it then supplies no layout params, and attachToRoot has no effect, as with
   * LayoutInflater.inflate.
   */
  @NonNull
  public static FragmentPrejoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the four-argument overload is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * component is forwarded unchanged as the binding component, and the annotation allows null.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static FragmentPrejoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes fragment_prejoin inflates to a FragmentPrejoinBinding; another layout id here fails
    // with a ClassCastException.
    return (FragmentPrejoinBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_prejoin, root, attachToRoot, component);
  }
}
