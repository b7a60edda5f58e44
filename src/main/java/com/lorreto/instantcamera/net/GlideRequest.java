/*
 * RequestBuilder subclass whose overridden option methods return GlideRequest instead of the base
 * type, so a chain like load(...).centerCrop().placeholder(...) keeps this type to the end. Each
 * override delegates to the base class and casts the result. The cast holds because those methods
 * return this builder or, when autoClone is on, a clone of it, and clone keeps the runtime class.
 * Only getDownloadOnlyRequest does more than delegate: it builds a new File-typed request.
 */
package com.lorreto.instantcamera.net;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * {@link RequestBuilder} whose chained calls return {@link GlideRequest}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Copies every setting of another builder while changing the produced type;
   * getDownloadOnlyRequest relies on it.
   */
  public GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
                      @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Fresh builder bound to a RequestManager, whose lifecycle decides when the request is paused or
   * cleared.
   */
  public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                      @NonNull Class<TranscodeType> transcodeClass,
                      @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
    // Appends to the listeners already set, whereas listener() replaces them.
    return (GlideRequest<TranscodeType>) super.addListener(listener);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
    // Merges in only the options explicitly set on requestOptions, overriding matching ones
    // already here.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> autoClone() {
    // From here on, option calls return a modified clone instead of changing this builder.
    return (GlideRequest<TranscodeType>) super.autoClone();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
    // The given builder runs only if this request fails, replacing any earlier error request.
    return (GlideRequest<TranscodeType>) super.error(builder);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> error(@Nullable Object o) {
    return (GlideRequest<TranscodeType>) super.error(o);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> error(int i) {
    return (GlideRequest<TranscodeType>) super.error(i);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    // Drawable shown on failure; Glide also shows it for a null model when no fallback is set.
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    // Shown when the model is null, without starting a load.
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> fallback(@DrawableRes int i) {
    return (GlideRequest<TranscodeType>) super.fallback(i);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> centerCrop() {
    // centerCrop fills the target and crops overflow; fitCenter and centerInside keep the whole
    // image, and centerInside never enlarges it.
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> circleCrop() {
    // Crops to the largest circle that fits, leaving the corners transparent.
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> aClass) {
    return (GlideRequest<TranscodeType>) super.decode(aClass);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    // Keeps bitmaps out of Bitmap.Config.HARDWARE, which is needed when pixels are read or drawn
    // on a software canvas.
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    // Selects whether source data, transformed results, both or neither go into the disk cache.
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> dontTransform() {
    // Drops all transformations, including defaults that into() would otherwise add for an
    // ImageView's scale type.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
    return (GlideRequest<TranscodeType>) super.downsample(downsampleStrategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(compressFormat);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int i) {
    // Quality 0 to 100 for re-encoding transformed bitmaps.
    return (GlideRequest<TranscodeType>) super.encodeQuality(i);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat decodeFormat) {
    // Bitmap config preference; RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
    return (GlideRequest<TranscodeType>) super.format(decodeFormat);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long l) {
    // Time in microseconds of the video frame to extract; must be 0 or more.
    return (GlideRequest<TranscodeType>) super.frame(l);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<File> getDownloadOnlyRequest() {
    // Builds a new GlideRequest<File> copying this one's settings, then applies
    // DOWNLOAD_ONLY_OPTIONS so only the source data is fetched and returned as a cached File.
    return new GlideRequest<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
      // The load overloads only set the model; a null model leads to the fallback or error
      // drawable.
      return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
    // Replaces all earlier listeners with this one; null clears them.
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @Override
  @CheckResult
  @Deprecated
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable URL model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    // The model's class needs a registered ModelLoader, or the load fails.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Bitmap model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Drawable model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable String model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Uri model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable File model) {
    return  (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer model) {
    // Integer models are resource ids of raw or drawable resources, per the annotations.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> lock() {
    // After locking, option calls on this builder throw unless autoClone was enabled.
    return (GlideRequest<TranscodeType>) super.lock();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean b) {
    // When true, the request fails instead of fetching from the source if no cache holds the
    // resource.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(b);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional variants transform only resource types that have a registered transformation
    // and leave other types untouched instead of failing.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalTransform(
          @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> aClass,
                                                           @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(aClass, transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> override(int i) {
    // One size serves as both width and height: override(200) requests 200 by 200 pixels.
    return (GlideRequest<TranscodeType>) super.override(i);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> override(int i, int i1) {
    // Width then height in pixels, used instead of the target's measured size.
    return (GlideRequest<TranscodeType>) super.override(i, i1);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> placeholder(int i) {
    return (GlideRequest<TranscodeType>) super.placeholder(i);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @CheckResult
  @Override
  @NonNull
  public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
    // Stores a typed option for the decoders and encoders that read it; setting the same option
    // again replaces the value.
    return (GlideRequest<TranscodeType>) super.set(option, y);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> signature(@NonNull Key key) {
    // Mixed into the cache keys, so a new key forces a fresh load of the same model.
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0, to = 1) float v) {
    // Scales the target size by 0 to 1: 0.5 on a 400x300 target loads at 200x150.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(v);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> skipMemoryCache(boolean b) {
    // When true, the result neither comes from nor goes to the memory cache; the disk cache is
    // still used.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(b);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
    // Loads the given builder in parallel and shows its result until the full request finishes.
    return (GlideRequest<TranscodeType>) super.thumbnail(builder);
  }

  @CheckResult
  @Override
  @SafeVarargs
  @NonNull
  public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
    // @SafeVarargs is only allowed on final, static or private methods, hence final here.
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> builders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  @CheckResult
  @Override
  @Deprecated
  @NonNull
  public GlideRequest<TranscodeType> thumbnail(float v) {
    // Uses the same model at this fraction of the target size as a thumbnail: 0.1 on 500x500 gives
    // 50x50.
    return (GlideRequest<TranscodeType>) super.thumbnail(v);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> timeout(int i) {
    // Timeout in milliseconds for network fetches of the source.
    return (GlideRequest<TranscodeType>) super.timeout(i);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
    // The transformations run in the given order, each on the previous one's output.
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  @Override
  @CheckResult
  @Deprecated
  @NonNull
  public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
      return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @CheckResult
  @Override
  @NonNull
  public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> aClass,
                                                   @NonNull Transformation<Y> transformation) {
    // Transformation for a given resource class; unlike optionalTransform, a resource with no
    // matching transformation makes the load fail.
    return (GlideRequest<TranscodeType>) super.transform(aClass, transformation);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> transition(
          @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> useAnimationPool(boolean b) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(b);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean b) {
    // Lets source fetches run on an unbounded pool instead of the usual limited one.
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(b);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> clone() {
    // Independent, unlocked copy: option changes on it leave this builder unchanged.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
