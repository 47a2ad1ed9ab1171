/*
 * Supplies a DocumentStoreStrategy made by module.createDocumentStoreStrategy from an Android
 * Context and SharedPreferences. The static provide method takes both values directly. The
 * Provider form holds suppliers for them, resolves both on every get(), then takes the same path.
 */
package app.di.factory;

import android.content.Context;
import android.content.SharedPreferences;

import io.gallero.sdk.persistence.DocumentStoreStrategy;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class DocumentStoreStrategyFactory implements Provider<DocumentStoreStrategy> {
  public final GalleroModule module;

  public final Provider<Context> contextProvider;

  public final Provider<SharedPreferences> preferencesProvider;

  public DocumentStoreStrategyFactory(
      GalleroModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static DocumentStoreStrategyFactory create(
      GalleroModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new DocumentStoreStrategyFactory(module, contextProvider, preferencesProvider);
  }

  public static DocumentStoreStrategy provideDocumentStoreStrategy(
      GalleroModule module,
      Context context,
      SharedPreferences preferences) {
    // A null strategy from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(
        module.createDocumentStoreStrategy(context, preferences));
  }

  @Override
  public DocumentStoreStrategy get() {
    // The Context provider is called before the SharedPreferences provider because Java evaluates
    // arguments left to right; if it throws, the preferences are never fetched.
    return provideDocumentStoreStrategy(
        module,
        contextProvider.get(),
        preferencesProvider.get());
  }
}
