package app.di.factory;

import android.content.res.AssetManager;

/**
 * Supplies the AssetManager from the environment module. It keeps no instance of its own between
 * get() calls.
 */
public final class AssetManagerFactory implements dg.a_2<AssetManager> {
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
    return yb.e_2.e(instance.getAssets());
  }
}
