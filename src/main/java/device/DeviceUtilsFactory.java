/*
 * Supplies DeviceUtils to dependency injection. Each get() fetches the context from the provider
 * again and builds a new instance. create and newInstance are static shortcuts for making the
 * factory or a DeviceUtils directly.
 */
package device;

import android.content.Context;
import javax.inject.Provider;

/**
 * Builds a DeviceUtils over the context that the supplier gives on each get().
 */
public final class DeviceUtilsFactory implements Provider<DeviceUtils> {
  private final Provider<Context> contextProvider;

  public DeviceUtilsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceUtils get() {
    return newInstance(contextProvider.get());
  }

  public static DeviceUtilsFactory create(Provider<Context> contextProvider) {
    return new DeviceUtilsFactory(contextProvider);
  }

  public static DeviceUtils newInstance(Context context) {
    return new DeviceUtils(context);
  }
}
