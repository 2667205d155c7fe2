package com.obriren.video_status;

/**
 * Application-level Glide module.
 *
 * @see GlideHelper
 * @see com.obriren.video_status.AppRequestOptions
 * @see com.obriren.video_status.AppRequestManager
 * @see AppRequestBuilder
 */
public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule { }
