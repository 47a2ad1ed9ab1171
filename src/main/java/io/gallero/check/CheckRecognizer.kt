/*
 * Runs check recognition on NV21 camera frames in native code, on the whole frame or on a
 * sub-rectangle. Each call hands the pointer supplied by runDisposing to an external function;
 * both public methods are synchronized so calls on one instance never overlap.
 */
package io.gallero.check

import android.graphics.Rect

import disposable.NativeDisposable

import io.gallero.check.model.Result

class CheckRecognizer : NativeDisposable() {

  @Synchronized
  fun recognizeNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int): Result {
    return runDisposing { ptr -> recognize(ptr, nv21, width, height, orientation) }
  }

  @Synchronized
  fun recognizeNv21InArea(
    nv21: ByteArray,
    width: Int,
    height: Int,
    orientation: Int,
    finderRect: Rect,
  ): Result {
    return runDisposing { ptr ->
      recognizeInArea(
        ptr,
        nv21,
        width,
        height,
        orientation,
        finderRect.left,
        finderRect.top,
        finderRect.width(),
        finderRect.height()
      )
    }
  }

  external override fun ctor() : Long
  external override fun dtor(coreInstancePtr: Long)
  private external fun recognize(coreInstancePtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int) : Result
  private external fun recognizeInArea(
    coreInstancePtr: Long,
    nv21: ByteArray,
    width: Int,
    height: Int,
    orientation: Int,
    areaLeft: Int,
    areaTop: Int,
    areaWidth: Int,
    areaHeight: Int
  ) : Result
}
