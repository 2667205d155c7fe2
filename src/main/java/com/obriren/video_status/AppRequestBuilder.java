package com.obriren.video_status;

import com.bumptech.glide.f.d;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Request builder whose chained calls return {@link AppRequestBuilder} and whose placeholder and
 * error options are applied through {@link AppRequestOptions}.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 * @see AppRequestOptions
 * @see AppRequestManager
 */
public class AppRequestBuilder<TranscodeType> extends k<TranscodeType> {
  /**
   * Package-private, so builders are created from this package, as AppRequestManager.asType does.
   */
  AppRequestBuilder(com.bumptech.glide.e_2 glide,
      l requestManager,
      Class<TranscodeType> transcodeClass) {
    super(glide, requestManager, transcodeClass);
  }

  public AppRequestBuilder<TranscodeType> apply(d requestOptions) {
    return (AppRequestBuilder<TranscodeType>) super.a(requestOptions);
  }

  @Override
  public k a(d requestOptions) {
    return apply(requestOptions);
  }

  @Override
  public Object clone() {
    return cloneTyped();
  }

  public AppRequestBuilder<TranscodeType> cloneTyped() {
    return (AppRequestBuilder<TranscodeType>) super.b();
  }

  /**
   * b() is routed to cloneTyped, so clones made through the base type stay AppRequestBuilder.
   */
  @Override
  public k b() {
    return cloneTyped();
  }

  public AppRequestBuilder<TranscodeType> placeholder(int placeholderId) {
    // Reuse the current options when they are already typed, otherwise wrap them.
    b = (a() instanceof AppRequestOptions
      ? ((AppRequestOptions) a()) : new AppRequestOptions().apply(
        b)).placeholderRes(placeholderId);
    return this;
  }

  /**
   * Mirrors placeholder. It keeps typed options or wraps b, sets the error id, and stores the
   * result back in b.
   */
  public AppRequestBuilder<TranscodeType> error(int errorId) {
    b = (a() instanceof AppRequestOptions
      ? ((AppRequestOptions) a()) : new AppRequestOptions().apply(
        b)).errorRes(errorId);
    return this;
  }

  public AppRequestBuilder<TranscodeType> load(Object model) {
    return (AppRequestBuilder<TranscodeType>) super.a(model);
  }

  @Override
  public k a(Object model) {
    return load(model);
  }
}
