/*
 * Subclasses Glide's RequestManager so every request-building call returns this package's
 * GlideRequests and GlideRequest types, which lets callers chain calls without casting. Each
 * override calls the superclass and narrows its result. The as method is the one place that
 * constructs a GlideRequest itself, and the casts in the other methods depend on the superclass
 * building its requests through as. setRequestOptions keeps the stored defaults typed as
 * GlideOptions by wrapping any other RequestOptions.
 */
package com.lorreto.instantcamera.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {
    /**
     * All four arguments go straight to the superclass and nothing is stored here; the lifecycle
     * decides when this manager's requests start, pause and clear.
     */
    public GlideRequests(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
        // The cast holds because the superclass returns this same manager after adding the
        // listener.
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions options) {
        // Merges the given options into the current defaults; synchronized matches the superclass
        // method, which locks on this manager.
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }


    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every typed request from this manager is created here, so all of them are GlideRequest
        // instances built from the superclass's glide and context fields.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }


    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // asBitmap, asDrawable, asFile and asGif reach as with their resource class, so asBitmap
        // yields a GlideRequest<Bitmap> and the unchecked cast matches the real object.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }


    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }


    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }


    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    public synchronized GlideRequests clearOnStop() {
        // Requests from this manager are cleared when its lifecycle stops; the call returns this
        // manager so it can be chained.
        return (GlideRequests) super.clearOnStop();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        // Gives the same File-typed request as downloadOnly, but with the model already loaded.
        return (GlideRequest<File>) super.download(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        // Unlike applyDefaultRequestOptions, this replaces the defaults outright, and the
        // superclass stores them through setRequestOptions below.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions toSet) {
        // Keeping the stored options as GlideOptions preserves the generated type when they are
        // copied later. Any other RequestOptions is applied onto a fresh GlideOptions, so a plain
        // centerCrop RequestOptions becomes a GlideOptions with centerCrop set.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload is asDrawable().load(model) in the superclass, so the result is a
        // Drawable request even when the input is a Bitmap or a byte array.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        // The annotations let the id name either a drawable resource or a raw resource.
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings({"deprecation", "CheckResult"})
    @Deprecated
    @Nullable
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // This is the catch-all for any other model type; Glide picks a loader from the model's
        // runtime class.
        return (GlideRequest<Drawable>) super.load(model);
    }
}
