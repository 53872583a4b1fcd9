// Stand-in for the common adapter library: the provisions that the host loaded, by name.
package nstream.adapter.common.provision;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import swim.util.Log;

public final class ProvisionLoader {

  private static final Map<String, AbstractProvision<?>> PROVISIONS = new ConcurrentHashMap<>();

  private ProvisionLoader() {
  }

  public static void loadProvision(String name, AbstractProvision<?> provision, Properties properties) {
    provision.loadValue(log(name), properties);
    PROVISIONS.put(name, provision);
  }

  public static AbstractProvision<?> getProvision(String name) {
    final AbstractProvision<?> provision = PROVISIONS.get(name);
    if (provision == null) {
      throw new IllegalArgumentException("No provision named " + name);
    }
    return provision;
  }

  public static void unloadProvision(String name) {
    final AbstractProvision<?> provision = PROVISIONS.remove(name);
    if (provision != null) {
      provision.unloadValue(log(name));
    }
  }

  private static Log log(String name) {
    return message -> System.err.println("[ERROR] provision " + name + ": " + message);
  }
}
