// Stands in for the class Glide's annotation processor (com.github.bumptech.glide:compiler)
// generates next to GeneratedAppGlideModuleImpl: it makes Glide build the app's typed
// RequestManager subclass, so GlideHelper's cast to AppRequestManager holds.
package com.bumptech.glide;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

final class GeneratedRequestManagerFactory
    implements RequestManagerRetriever.RequestManagerFactory {
  /**
   * Glide calls this whenever it needs a new RequestManager; anything other than an
   * AppRequestManager here would break GlideHelper's cast.
   */
  @Override
  public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
    return new com.obriren.video_status.AppRequestManager(glide, lifecycle, treeNode);
  }
}
