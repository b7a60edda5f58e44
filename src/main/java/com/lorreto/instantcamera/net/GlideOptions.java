package com.lorreto.instantcamera.net;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type GlideRequests keeps (Glide's annotation processor generates it next to GlideApp; none
 * runs in this build). It adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
