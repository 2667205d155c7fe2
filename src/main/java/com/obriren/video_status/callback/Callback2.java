/*
 * Single-method callback signalling that an operation has finished.
 */
package com.obriren.video_status.callback;

public interface Callback2 {
  void onComplete();
}
