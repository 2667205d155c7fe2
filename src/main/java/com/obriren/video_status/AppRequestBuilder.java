package com.obriren.video_status;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request builder whose chained calls return {@link AppRequestBuilder} and whose placeholder and
 * error options are applied through {@link AppRequestOptions}.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 * @see AppRequestOptions
 * @see AppRequestManager
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
  /**
   * Package-private, so builders are created from this package, as AppRequestManager.asType does.
   */
  AppRequestBuilder(com.bumptech.glide.Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass) {
    super(glide, requestManager, transcodeClass);
  }

  /**
   * apply and load override the base methods with a covariant return type.
   */
  @Override
  public AppRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
    return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
  }

  public AppRequestBuilder<TranscodeType> cloneTyped() {
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  /**
   * clone() is routed to cloneTyped, so clones made through the base type stay AppRequestBuilder.
   * (Object.clone() is the bridge javac generates for this method.)
   */
  @Override
  public RequestBuilder clone() {
    return cloneTyped();
  }

  public AppRequestBuilder<TranscodeType> placeholder(int placeholderId) {
    // Reuse the current options when they are already typed, otherwise wrap them.
    requestOptions = (getMutableOptions() instanceof AppRequestOptions
      ? ((AppRequestOptions) getMutableOptions()) : new AppRequestOptions().apply(
        requestOptions)).placeholderRes(placeholderId);
    return this;
  }

  /**
   * Mirrors placeholder. It keeps typed options or wraps requestOptions, sets the error id, and
   * stores the result back in requestOptions.
   */
  public AppRequestBuilder<TranscodeType> error(int errorId) {
    requestOptions = (getMutableOptions() instanceof AppRequestOptions
      ? ((AppRequestOptions) getMutableOptions()) : new AppRequestOptions().apply(
        requestOptions)).errorRes(errorId);
    return this;
  }

  @Override
  public AppRequestBuilder<TranscodeType> load(Object model) {
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }
}
