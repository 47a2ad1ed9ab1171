/*
 * Builds a ComposerFactory from the SapManager and two lazily resolved composer factories through
 * module.createComposerFactory.
 */
package app.di.factory;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.compose.BaseComposerFactory;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.process.compose.P2ComposerFactory;

import dagger.Lazy;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ComposerFactoryFactory {
  public static ComposerFactory provideComposerFactory(
      GalleroModule module,
      SapManager sapManager,
      Lazy<BaseComposerFactory> baseComposerFactory,
      Lazy<P2ComposerFactory> p2ComposerFactory) {
    // The Lazy wrappers are forwarded unresolved, so neither BaseComposerFactory nor
    // P2ComposerFactory is built here; that happens only when get() is called on them.
    return Preconditions.checkNotNullFromProvides(
        module.createComposerFactory(sapManager, baseComposerFactory, p2ComposerFactory));
  }
}
