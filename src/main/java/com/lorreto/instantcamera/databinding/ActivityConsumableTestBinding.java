/*
 * Binds the consumable test screen: inflate builds the tree from R.layout.activity_consumable_test
 * and passes it to bind. bind fetches twelve required children by id in a fixed order, wraps the
 * included title in a StandardTitleLayoutBinding, and builds the binding only when all of them are
 * found. Otherwise it throws a NullPointerException that names the first missing resource. Most
 * ids in this layout are snake_case while the fields are camelCase, so each field name differs
 * from the R.id constant it is looked up by.
 */
package com.lorreto.instantcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorreto.instantcamera.R;
import com.lorreto.modulecommon.databinding.StandardTitleLayoutBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Views are exposed as public final fields and the root only through getRoot, and an instance
 * holds nothing else.
 */
public final class ActivityConsumableTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnMatch;

  @NonNull
  public final Button btnReadVersion;

  /**
   * This field is a nested binding built from the view with id commonTitle, not a view itself.
   */
  @NonNull
  public final StandardTitleLayoutBinding commonTitle;

  /**
   * This is a separate LinearLayout looked up by its own id commonTitleLayout, and bind never ties
   * it to commonTitle.
   */
  @NonNull
  public final LinearLayout commonTitleLayout;

  @NonNull
  public final ProgressBar progressMatch;

  @NonNull
  public final LinearLayout statusBanner;

  @NonNull
  public final TextView tvConnectStatus;

  @NonNull
  public final TextView tvMachineVersion;

  @NonNull
  public final TextView tvStatusBanner;

  @NonNull
  public final TextView tvStatusSub;

  @NonNull
  public final TextView tvSuppliesVersion;

  /**
   * The constructor is private and reached only from bind once every view is known to be non-null.
   */
  private ActivityConsumableTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConnect, @NonNull Button btnMatch, @NonNull Button btnReadVersion,
      @NonNull StandardTitleLayoutBinding commonTitle, @NonNull LinearLayout commonTitleLayout,
      @NonNull ProgressBar progressMatch, @NonNull LinearLayout statusBanner,
      @NonNull TextView tvConnectStatus, @NonNull TextView tvMachineVersion,
      @NonNull TextView tvStatusBanner, @NonNull TextView tvStatusSub,
      @NonNull TextView tvSuppliesVersion) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnMatch = btnMatch;
    this.btnReadVersion = btnReadVersion;
    this.commonTitle = commonTitle;
    this.commonTitleLayout = commonTitleLayout;
    this.progressMatch = progressMatch;
    this.statusBanner = statusBanner;
    this.tvConnectStatus = tvConnectStatus;
    this.tvMachineVersion = tvMachineVersion;
    this.tvStatusBanner = tvStatusBanner;
    this.tvStatusSub = tvStatusSub;
    this.tvSuppliesVersion = tvSuppliesVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsumableTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsumableTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root for bind, and the root is
    // added to parent only below. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_consumable_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsumableTestBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this block with id naming the missing view,
    // which skips the constructor and reaches the throw.
    missingId: {
      // The lookup uses the snake_case id btn_connect even though the field is btnConnect, so
      // renaming either one means updating this lookup too.
      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_match;
      Button btnMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnMatch == null) {
        break missingId;
      }

      id = R.id.btn_read_version;
      Button btnReadVersion = ViewBindings.findChildViewById(rootView, id);
      if (btnReadVersion == null) {
        break missingId;
      }

      id = R.id.commonTitle;
      View commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }
      // The title view is checked for null first and then bound by the common module's binding,
      // and lookups after it run only if that nested bind returns.
      StandardTitleLayoutBinding binding_commonTitle = StandardTitleLayoutBinding.bind(commonTitle);

      id = R.id.commonTitleLayout;
      LinearLayout commonTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (commonTitleLayout == null) {
        break missingId;
      }

      id = R.id.progress_match;
      ProgressBar progressMatch = ViewBindings.findChildViewById(rootView, id);
      if (progressMatch == null) {
        break missingId;
      }

      id = R.id.status_banner;
      LinearLayout statusBanner = ViewBindings.findChildViewById(rootView, id);
      if (statusBanner == null) {
        break missingId;
      }

      id = R.id.tv_connect_status;
      TextView tvConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectStatus == null) {
        break missingId;
      }

      id = R.id.tv_machine_version;
      TextView tvMachineVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvMachineVersion == null) {
        break missingId;
      }

      id = R.id.tv_status_banner;
      TextView tvStatusBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBanner == null) {
        break missingId;
      }

      id = R.id.tv_status_sub;
      TextView tvStatusSub = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusSub == null) {
        break missingId;
      }

      id = R.id.tv_supplies_version;
      TextView tvSuppliesVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSuppliesVersion == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root is another class fails here
      // with ClassCastException.
      return new ActivityConsumableTestBinding((ConstraintLayout) rootView, btnConnect, btnMatch,
          btnReadVersion, binding_commonTitle, commonTitleLayout, progressMatch, statusBanner,
          tvConnectStatus, tvMachineVersion, tvStatusBanner, tvStatusSub, tvSuppliesVersion);
    }
    // This turns the id left by the failing check into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
