/*
 * Supplies the AssetManager of an AndroidEnvironment as a Provider. get() delegates to the static
 * proxy, which reads getAssets() and rejects a null result through Dagger's
 * checkNotNullFromProvides. Nothing is cached, so each get() asks the module again.
 */
package app.di.factory;

import android.content.res.AssetManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AssetManagerFactory implements Provider<AssetManager> {
  public final AndroidEnvironment module;

  public AssetManagerFactory(AndroidEnvironment module) {
    this.module = module;
  }

  @Override
  public AssetManager get() {
    return proxyProvideAssetManager(module);
  }

  public static AssetManagerFactory create(AndroidEnvironment module) {
    return new AssetManagerFactory(module);
  }

  public static AssetManager proxyProvideAssetManager(AndroidEnvironment instance) {
    return Preconditions.checkNotNullFromProvides(instance.getAssets());
  }
}
