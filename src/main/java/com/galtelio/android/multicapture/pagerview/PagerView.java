/*
 * A ViewPager that forwards window insets to an InsetsPagerAdapter and can be locked against
 * swiping. Insets are cached on every dispatch so an adapter set later still receives the latest
 * ones, and setAdapter refuses any other adapter type.
 */
package com.galtelio.android.multicapture.pagerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.core.ui.pager.InsetsPagerAdapter;

import java.security.InvalidParameterException;

public class PagerView extends ViewPager {
  /**
   * Holds a page view together with its item.
   */
  public static abstract class PagerViewAdapter<I> {
    public I item;
    public final View view;

    public PagerViewAdapter(final View view) {
      this.view = view;
    }
  }


  //----------------------------------------
  // DATA
  //----------------------------------------
  public WindowInsets windowInsets;

  // flags
  public boolean locked;


  public PagerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public WindowInsets onApplyWindowInsets(final WindowInsets windowInsets_in) {
    // cache windows inset change
    windowInsets = windowInsets_in;

    // update adapter
    final PagerAdapter adapter_in = getAdapter();

    // Insets go to the adapter before the pager's default handling; null insets are cached but not
    // forwarded.
    if (windowInsets_in != null && adapter_in instanceof InsetsPagerAdapter) {
      final InsetsPagerAdapter<?> adapter = (InsetsPagerAdapter<?>) adapter_in;
      adapter.applyWindowInsets(windowInsets_in);
    }

    return super.onApplyWindowInsets(windowInsets_in);
  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent ev) {
    // When locked, both touch methods return false without calling ViewPager, so drags neither get
    // intercepted from children nor move pages.
    return !locked && super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent ev) {
    return !locked && super.onTouchEvent(ev);
  }

  @Override
  public void setAdapter(final PagerAdapter adapter) {
    // A null adapter also fails this check, so setAdapter throws for null as well.
    if (!(adapter instanceof InsetsPagerAdapter))
      throw new InvalidParameterException("Use child of abstract class PagerViewAdapter!");

    super.setAdapter(adapter);

    // Replays insets received before any adapter was set.
    if (windowInsets != null) {
      final InsetsPagerAdapter<?> bindingAdapter = (InsetsPagerAdapter<?>) adapter;
      bindingAdapter.applyWindowInsets(windowInsets);
    }
  }

  /**
   * Lock or unlock paging; a locked pager ignores touch events.
   *
   * @param locked lock flag
   */
  public void setLocked(final boolean locked) {
    this.locked = locked;
  }
}
