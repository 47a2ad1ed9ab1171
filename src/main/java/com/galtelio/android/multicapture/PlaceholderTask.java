package com.galtelio.android.multicapture;

/**
 * Its run method does nothing.
 */
public class PlaceholderTask implements Runnable {
  @Override
  public void run() {
  }
}
