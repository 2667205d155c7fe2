package com.obriren.video_status;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.f.d;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Request manager that creates {@link AppRequestBuilder} instances and keeps its default
 * options as {@link AppRequestOptions}.
 *
 * @see com.bumptech.glide.e_2
 * @see AppRequestBuilder
 * @see AppRequestOptions
 */
public class AppRequestManager extends l {
  public AppRequestManager(com.bumptech.glide.e_2 glide, h lifecycle,
      m treeNode) {
    super(glide, lifecycle, treeNode);
  }

  @Override
  protected void a(d requestOptions) {
    // Wrap plain options so that later calls keep the typed options class.
    super.a(
        requestOptions instanceof AppRequestOptions
            ? (d) requestOptions
            : new AppRequestOptions().apply(requestOptions));
  }

  /**
   * Base calls are forwarded to the typed methods, which call super. Calling f() or g() there
   * instead would recurse.
   */
  @Override
  public k f() {
    return asBitmap();
  }

  @Override
  public k g() {
    return asDrawable();
  }

  /**
   * Each call creates a new builder bound to this manager.
   */
  public <ResourceType> AppRequestBuilder<ResourceType> asType(
      Class<ResourceType> resourceClass) {
    return new AppRequestBuilder<>(a, this, resourceClass);
  }

  @Override
  public k a(Class resourceClass) {
    return asType(resourceClass);
  }

  public AppRequestBuilder<Bitmap> asBitmap() {
    return (AppRequestBuilder<Bitmap>) super.f();
  }

  public AppRequestBuilder<Drawable> asDrawable() {
    return (AppRequestBuilder<Drawable>) super.g();
  }

  /**
   * The cast assumes super.a returns a Drawable builder. Generic arguments are not checked at run
   * time.
   */
  public AppRequestBuilder<Drawable> load(Object bitmap) {
    return (AppRequestBuilder<Drawable>) super.a(bitmap);
  }

  @Override
  public k a(Object bitmap) {
    return load(bitmap);
  }
}
