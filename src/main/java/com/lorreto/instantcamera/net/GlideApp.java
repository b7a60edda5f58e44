/*
 * Static entry point that forwards each call to Glide and narrows the RequestManager returned by
 * every with overload to GlideRequests, so callers get this module's typed builders. Each cast
 * succeeds only if Glide is set up to create GlideRequests instances; otherwise it throws
 * ClassCastException at the call. The private constructor keeps the class from being instantiated.
 */
package com.lorreto.instantcamera.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideApp {

  /**
   * @see Glide#getPhotoCacheDir(Context)
   */
  public static File getPhotoCacheDir(@NonNull Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  /**
   * @see Glide#getPhotoCacheDir(Context, String)
   */
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /**
   * @see Glide#init(Glide)
   */
  @Deprecated
  @SuppressLint("VisibleForTests")
  public static void init(Glide glide) {
    // The init overloads, isInitialized, tearDown and enableHardwareBitmaps are marked
    // VisibleForTests in Glide, which is why lint is suppressed on them.
    Glide.init(glide);
  }

  /**
   * @see Glide#init(Context, GlideBuilder)
   */
  @SuppressLint("VisibleForTests")
  public static void init(Context context, GlideBuilder builder) {
    Glide.init(context, builder);
  }

  /**
   * @see Glide#isInitialized()
   */
  @SuppressLint("VisibleForTests")
  public static void isInitialized() {
    Glide.isInitialized();
  }

  /**
   * @see Glide#tearDown()
   */
  @SuppressLint("VisibleForTests")
  public static void tearDown() {
    // Releases the singleton so that the next get builds a new one.
    Glide.tearDown();
  }

  /**
   * Please pay attention to comments {@link Glide#get(Context)}
   */
  public static Glide get(Context context) {
    // Builds the singleton lazily on first use.
    return Glide.get(context);
  }

  /**
   * @see Glide#with(Activity)
   * @deprecated use {@link #with(FragmentActivity)} instead.
   */
  @Deprecated
  public static GlideRequests with(Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see Glide#with(Context)
   */
  public static GlideRequests with(Context context) {
    // For an Activity context Glide picks a manager scoped to that Activity; otherwise it uses one
    // tied to the application's lifecycle.
    return (GlideRequests) Glide.with(context);
  }

  /**
   * @see Glide#with(FragmentActivity)
   */
  public static GlideRequests with(FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see Glide#with(androidx.fragment.app.Fragment)
   */
  public static GlideRequests with(androidx.fragment.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * @see Glide#with(Fragment)
   * @deprecated use {@link #with(androidx.fragment.app.Fragment)} instead.
   */
  @Deprecated
  public static GlideRequests with(Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * @see Glide#with(View)
   */
  public static GlideRequests with(View view) {
    // Looks up the view's host Fragment or Activity so the requests follow that lifecycle.
    return (GlideRequests) Glide.with(view);
  }

  /**
   * @see Glide#enableHardwareBitmaps()
   */
  @SuppressLint("VisibleForTests")
  public static void enableHardwareBitmaps() {
    Glide.enableHardwareBitmaps();
  }

  private GlideApp() {
  }


}
