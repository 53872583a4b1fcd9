// Stand-in for the common adapter library: a value shared by name, loaded from properties.
package nstream.adapter.common.provision;

import java.util.Properties;
import swim.util.Log;

public abstract class AbstractProvision<T> {

  protected volatile T value;

  /**
   * Typed by the caller, as agents take it from {@link ProvisionLoader#getProvision(String)}.
   */
  @SuppressWarnings("unchecked")
  public <V> V value() {
    return (V) this.value;
  }

  protected abstract void loadValue(Log log, Properties properties);

  protected abstract void unloadValue(Log log);
}
