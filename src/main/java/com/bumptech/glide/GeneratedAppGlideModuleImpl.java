// Stands in for the class Glide's annotation processor (com.github.bumptech.glide:compiler)
// generates for an @GlideModule AppGlideModule. Glide 4.2.0 loads it by reflection:
// Class.forName("com.bumptech.glide.GeneratedAppGlideModuleImpl").newInstance().
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * The app's module, created once with this object; every override below except
   * getExcludedModuleClasses and getRequestManagerFactory forwards to it.
   */
  private final com.obriren.video_status.AppGlideModule appGlideModule;

  /**
   * Builds the delegate right away, so if the app module cannot be constructed, creating this
   * object fails.
   */
  GeneratedAppGlideModuleImpl() {
    appGlideModule = new com.obriren.video_status.AppGlideModule();
  }

  /**
   * Arguments and results pass through unchanged, so the app module alone decides options,
   * components and manifest parsing.
   */
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  /**
   * Returns an empty set, so no module class is excluded.
   */
  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  /**
   * Returns a new GeneratedRequestManagerFactory, whose build makes an AppRequestManager from the
   * given glide, lifecycle and tree node.
   */
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
