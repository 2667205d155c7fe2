package com.obriren.video_status;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

/**
 * Request options whose chained calls return {@link AppRequestOptions}. The overrides of the
 * base options delegate to the typed methods.
 *
 * <p>Where the typed method has the base method's own name (sizeMultiplier, override, apply,
 * priority, downsample, skipMemoryCache, diskCacheStrategy, optionalTransform) it is itself the
 * override, with a covariant return type.
 *
 * @see AppRequestBuilder
 * @see AppRequestManager
 */
public final class AppRequestOptions extends RequestOptions {
  /**
   * Typed methods call super directly. Calling the unqualified overload here would dispatch to the
   * override below and recurse without end.
   */
  @Override
  public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public AppRequestOptions override(int width, int height) {
    return (AppRequestOptions) super.override(width, height);
  }

  @Override
  public AppRequestOptions apply(RequestOptions requestOptions) {
    return (AppRequestOptions) super.apply(requestOptions);
  }

  @Override
  public AppRequestOptions priority(Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  @Override
  public AppRequestOptions downsample(DownsampleStrategy strategy) {
    return (AppRequestOptions) super.downsample(strategy);
  }

  public <T> AppRequestOptions setOption(Option<T> option, T value) {
    return (AppRequestOptions) super.set(option, value);
  }

  /**
   * The raw types make the call to the generic setOption unchecked, so the value's type is not
   * verified against the option.
   */
  @Override
  public RequestOptions set(Option option, Object value) {
    return setOption(option, value);
  }

  public <T> AppRequestOptions setTransform(Class<T> resourceClass,
      Transformation<T> transformation) {
    return (AppRequestOptions) super.transform(resourceClass, transformation);
  }

  @Override
  public RequestOptions transform(Class resourceClass, Transformation transformation) {
    return setTransform(resourceClass, transformation);
  }

  @Override
  public AppRequestOptions skipMemoryCache(boolean isSkipMemoryCacheEnabled) {
    return (AppRequestOptions) super.skipMemoryCache(isSkipMemoryCacheEnabled);
  }

  /**
   * placeholder(int) and sizeMultiplier(float) are different methods. An int argument reaches
   * placeholderRes, and error(int) reaches errorRes.
   */
  public AppRequestOptions placeholderRes(int id) {
    return (AppRequestOptions) super.placeholder(id);
  }

  @Override
  public RequestOptions placeholder(int id) {
    return placeholderRes(id);
  }

  @Override
  public AppRequestOptions diskCacheStrategy(
      com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  public AppRequestOptions signatureTyped(Key signature) {
    return (AppRequestOptions) super.signature(signature);
  }

  @Override
  public RequestOptions signature(Key signature) {
    return signatureTyped(signature);
  }

  public AppRequestOptions fitCenterTyped() {
    return (AppRequestOptions) super.fitCenter();
  }

  @Override
  public RequestOptions fitCenter() {
    return fitCenterTyped();
  }

  public AppRequestOptions centerCropTyped() {
    return (AppRequestOptions) super.centerCrop();
  }

  @Override
  public RequestOptions centerCrop() {
    return centerCropTyped();
  }

  public AppRequestOptions circleCropTyped() {
    return (AppRequestOptions) super.circleCrop();
  }

  @Override
  public RequestOptions circleCrop() {
    return circleCropTyped();
  }

  public AppRequestOptions cloneTyped() {
    return (AppRequestOptions) super.clone();
  }

  /**
   * clone() is routed to cloneTyped. Object.clone() is the bridge javac generates for this
   * method, so both yield the same result through the same cast.
   */
  @Override
  public RequestOptions clone() {
    return cloneTyped();
  }

  public AppRequestOptions dontAnimateTyped() {
    return (AppRequestOptions) super.dontAnimate();
  }

  @Override
  public RequestOptions dontAnimate() {
    return dontAnimateTyped();
  }

  public AppRequestOptions dontTransformTyped() {
    return (AppRequestOptions) super.dontTransform();
  }

  @Override
  public RequestOptions dontTransform() {
    return dontTransformTyped();
  }

  public AppRequestOptions errorRes(int id) {
    return (AppRequestOptions) super.error(id);
  }

  @Override
  public RequestOptions error(int id) {
    return errorRes(id);
  }

  @Override
  public AppRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.optionalTransform(transformation);
  }

  /**
   * Named transformTyped rather than bitmapTransform: RequestOptions has a static
   * bitmapTransform(Transformation) that an instance method may not redeclare.
   */
  public AppRequestOptions transformTyped(Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.transform(transformation);
  }

  @Override
  public RequestOptions transform(Transformation transformation) {
    return transformTyped(transformation);
  }

  public AppRequestOptions decodeClass(Class<?> clazz) {
    return (AppRequestOptions) super.decode(clazz);
  }

  @Override
  public RequestOptions decode(Class clazz) {
    return decodeClass(clazz);
  }

}
