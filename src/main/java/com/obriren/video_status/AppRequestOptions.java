package com.obriren.video_status;

import android.graphics.Bitmap;

import com.bumptech.glide.f.d;
import com.bumptech.glide.i;
import com.bumptech.glide.load.d.a.k;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * Request options whose chained calls return {@link AppRequestOptions}. The overrides of the
 * base options delegate to the typed methods.
 *
 * @see AppRequestBuilder
 * @see AppRequestManager
 */
public final class AppRequestOptions extends d {
  /**
   * Typed methods call super directly. Calling the unqualified overload here would dispatch to the
   * override below and recurse without end.
   */
  public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (AppRequestOptions) super.a(sizeMultiplier);
  }

  /**
   * Each override routes a base-typed call through its typed method, so chaining through a d
   * reference still returns AppRequestOptions.
   */
  @Override
  public d a(float sizeMultiplier) {
    return sizeMultiplier(sizeMultiplier);
  }

  public AppRequestOptions override(int width, int height) {
    return (AppRequestOptions) super.a(width, height);
  }

  @Override
  public d a(int width, int height) {
    return override(width, height);
  }

  public AppRequestOptions apply(d requestOptions) {
    return (AppRequestOptions) super.a(requestOptions);
  }

  @Override
  public d a(d requestOptions) {
    return apply(requestOptions);
  }

  public AppRequestOptions priority(i priority) {
    return (AppRequestOptions) super.a(priority);
  }

  @Override
  public d a(i priority) {
    return priority(priority);
  }

  public AppRequestOptions downsample(k strategy) {
    return (AppRequestOptions) super.a(strategy);
  }

  @Override
  public d a(k strategy) {
    return downsample(strategy);
  }

  public <T> AppRequestOptions setOption(h<T> option, T value) {
    return (AppRequestOptions) super.a(option, value);
  }

  /**
   * The raw types make the call to the generic setOption unchecked, so the value's type is not
   * verified against the option.
   */
  @Override
  public d a(h option, Object value) {
    return setOption(option, value);
  }

  public <T> AppRequestOptions setTransform(Class<T> resourceClass,
      l<T> transformation) {
    return (AppRequestOptions) super.a(resourceClass, transformation);
  }

  @Override
  public d a(Class resourceClass, l transformation) {
    return setTransform(resourceClass, transformation);
  }

  public AppRequestOptions skipMemoryCache(boolean isSkipMemoryCacheEnabled) {
    return (AppRequestOptions) super.a(isSkipMemoryCacheEnabled);
  }

  @Override
  public d a(boolean isSkipMemoryCacheEnabled) {
    return skipMemoryCache(isSkipMemoryCacheEnabled);
  }

  /**
   * a(int) and a(float) are both overloaded. An int argument reaches placeholderRes, not
   * sizeMultiplier, and b(int) reaches errorRes.
   */
  public AppRequestOptions placeholderRes(int id) {
    return (AppRequestOptions) super.a(id);
  }

  @Override
  public d a(int id) {
    return placeholderRes(id);
  }

  public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.b.h diskCacheStrategy) {
    return (AppRequestOptions) super.b(diskCacheStrategy);
  }

  @Override
  public d b(com.bumptech.glide.load.b.h diskCacheStrategy) {
    return diskCacheStrategy(diskCacheStrategy);
  }

  public AppRequestOptions transformation(g transformation) {
    return (AppRequestOptions) super.b(transformation);
  }

  @Override
  public d b(g transformation) {
    return transformation(transformation);
  }

  public AppRequestOptions fitCenterTyped() {
    return (AppRequestOptions) super.h();
  }

  @Override
  public d h() {
    return fitCenterTyped();
  }

  public AppRequestOptions centerCropTyped() {
    return (AppRequestOptions) super.g();
  }

  @Override
  public d g() {
    return centerCropTyped();
  }

  public AppRequestOptions circleCropTyped() {
    return (AppRequestOptions) super.i();
  }

  @Override
  public d i() {
    return circleCropTyped();
  }

  public AppRequestOptions cloneTyped() {
    return (AppRequestOptions) super.a();
  }

  @Override
  public d a() {
    return cloneTyped();
  }

  /**
   * Object.clone is routed to cloneTyped, so clone() and a() yield the same result through the
   * same cast.
   */
  @Override
  public Object clone() {
    return cloneTyped();
  }

  public AppRequestOptions dontAnimateTyped() {
    return (AppRequestOptions) super.e();
  }

  @Override
  public d e() {
    return dontAnimateTyped();
  }

  public AppRequestOptions dontTransformTyped() {
    return (AppRequestOptions) super.f();
  }

  @Override
  public d f() {
    return dontTransformTyped();
  }

  public AppRequestOptions errorRes(int id) {
    return (AppRequestOptions) super.b(id);
  }

  @Override
  public d b(int id) {
    return errorRes(id);
  }

  public AppRequestOptions optionalTransform(l<Bitmap> transformation) {
    return (AppRequestOptions) super.b(transformation);
  }

  /**
   * The raw transformation is passed on as l<Bitmap> without a check.
   */
  @Override
  public d b(l transformation) {
    return optionalTransform(transformation);
  }

  public AppRequestOptions bitmapTransform(l<Bitmap> transformation) {
    return (AppRequestOptions) super.a(transformation);
  }

  @Override
  public d a(l transformation) {
    return bitmapTransform(transformation);
  }

  public AppRequestOptions decodeClass(Class<?> clazz) {
    return (AppRequestOptions) super.b(clazz);
  }

  @Override
  public d b(Class clazz) {
    return decodeClass(clazz);
  }

}
