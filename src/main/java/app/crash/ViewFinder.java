package app.crash;

import android.view.View;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/** The view look-ups the ViewBinding classes call: each finds the view with the id under root, or null. */
public final class ViewFinder {
  private ViewFinder() {}

  @Nullable
  public static <T extends View> T find(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }

  @Nullable
  public static <T extends View> T findView(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }

  @Nullable
  public static <T extends View> T findChildViewById(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }

  @Nullable
  public static <T extends View> T findViewById(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }

  @Nullable
  public static <T extends View> T findChildView(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }

  @Nullable
  public static <T extends View> T findRequiredView(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }

  @Nullable
  public static <T extends View> T findRequiredViewOrNull(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }
}
