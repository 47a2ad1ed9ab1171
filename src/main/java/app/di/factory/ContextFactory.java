/*
 * Supplies the Context held by an AndroidEnvironment as a Provider, reading getContext() on each
 * get() and throwing through checkNotNullFromProvides if it returns null.
 */
package app.di.factory;

import android.content.Context;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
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
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
