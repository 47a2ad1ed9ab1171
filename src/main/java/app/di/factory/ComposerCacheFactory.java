package app.di.factory;

import android.content.Context;

import io.gallero.sdk.docprocessing.compose.ComposerCache;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

/**
 * Supplies a ComposerCache that the module builds from an Android Context.
 */
public final class ComposerCacheFactory implements ValueSupplier<ComposerCache> {
  public final GalleroModule module;

  public final ValueSupplier<Context> contextProvider;

  public ComposerCacheFactory(GalleroModule module,
      ValueSupplier<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ComposerCacheFactory create(GalleroModule module,
      ValueSupplier<Context> contextProvider) {
    return new ComposerCacheFactory(module, contextProvider);
  }

  /**
   * The module's result is passed through NonNullChecks.requireNonNull.
   */
  public static ComposerCache provideComposerCache(GalleroModule module, Context context) {
    return NonNullChecks.requireNonNull(module.createComposerCache(context));
  }

  @Override
  public ComposerCache get() {
    // The Context is fetched from its supplier on every call, and a new cache is requested from
    // the module each time.
    return provideComposerCache(module, contextProvider.get());
  }
}
