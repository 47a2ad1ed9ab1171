package app.di.factory;

import android.content.Context;

/**
 * Supplies the Context from the environment module. Each get() asks the module again; nothing is
 * kept.
 */
public final class ContextFactory implements dg.a_2<Context> {
  public final AndroidEnvironment module;

  public ContextFactory(AndroidEnvironment module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyProvideContext(module);
  }

  public static ContextFactory create(AndroidEnvironment module) {
    return new ContextFactory(module);
  }

  public static Context proxyProvideContext(AndroidEnvironment instance) {
    return yb.e_2.e(instance.getContext());
  }
}
