/*
 * Supplies a ComposerCache built from an Android Context. It works either directly through the
 * static provide method or through a Provider instance that fetches the Context on each get().
 */
package app.di.factory;

import android.content.Context;

import io.gallero.sdk.docprocessing.compose.ComposerCache;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class ComposerCacheFactory implements Provider<ComposerCache> {
  public final GalleroModule module;

  /**
   * Queried on every get(), so the Context used is whatever this provider returns at that moment.
   */
  public final Provider<Context> contextProvider;

  public ComposerCacheFactory(GalleroModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ComposerCacheFactory create(GalleroModule module,
      Provider<Context> contextProvider) {
    return new ComposerCacheFactory(module, contextProvider);
  }

  /**
   * A null cache from the module raises NullPointerException.
   */
  public static ComposerCache provideComposerCache(GalleroModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.createComposerCache(context));
  }

  @Override
  public ComposerCache get() {
    return provideComposerCache(module, contextProvider.get());
  }
}
