package com.obriren.video_status;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request manager that creates {@link AppRequestBuilder} instances and keeps its default
 * options as {@link AppRequestOptions}.
 *
 * @see com.bumptech.glide.Glide
 * @see AppRequestBuilder
 * @see AppRequestOptions
 */
public class AppRequestManager extends RequestManager {
  public AppRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode treeNode) {
    super(glide, lifecycle, treeNode);
  }

  @Override
  protected void setRequestOptions(RequestOptions requestOptions) {
    // Wrap plain options so that later calls keep the typed options class.
    super.setRequestOptions(
        requestOptions instanceof AppRequestOptions
            ? (RequestOptions) requestOptions
            : new AppRequestOptions().apply(requestOptions));
  }

  /**
   * Each call creates a new builder bound to this manager.
   */
  public <ResourceType> AppRequestBuilder<ResourceType> asType(
      Class<ResourceType> resourceClass) {
    return new AppRequestBuilder<>(glide, this, resourceClass);
  }

  @Override
  public RequestBuilder as(Class resourceClass) {
    return asType(resourceClass);
  }

  /**
   * asBitmap, asDrawable and load override the base methods with a covariant return type and call
   * super.
   */
  @Override
  public AppRequestBuilder<Bitmap> asBitmap() {
    return (AppRequestBuilder<Bitmap>) super.asBitmap();
  }

  @Override
  public AppRequestBuilder<Drawable> asDrawable() {
    return (AppRequestBuilder<Drawable>) super.asDrawable();
  }

  /**
   * The cast assumes super.load returns a Drawable builder. Generic arguments are not checked at
   * run time.
   */
  @Override
  public AppRequestBuilder<Drawable> load(Object bitmap) {
    return (AppRequestBuilder<Drawable>) super.load(bitmap);
  }
}
