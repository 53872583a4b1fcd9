/*
 * Provides a shared NATS Connection as a provision: loading opens it from the given Properties
 * through the jnats Options builder, and unloading closes it.
 */
package nstream.adapter.nats;

import io.nats.client.Connection;
import io.nats.client.Nats;
import io.nats.client.Options;

import java.util.Properties;

import nstream.adapter.common.provision.AbstractProvision;

import swim.util.Log;

public class NatsConnectionProvision extends AbstractProvision<Connection> {

  @Override
  protected void loadValue(Log log, Properties properties) {
    try {
      this.value = Nats.connect(new Options.Builder(properties).build());
    } catch (Exception e) {
      log.error("Did not load NatsConnectionProvision due to issue loading Connection from properties");
      // A connect failure is logged and rethrown unchecked, so it reaches the caller of load
      // rather than leaving value unset.
      throw new RuntimeException("Failed to load NatsConnectionProvision", e);
    }
  }

  @Override
  protected void unloadValue(Log log) {
    try {
      this.value.close();
    } catch (Exception e) {
      log.error("Failed to close Connection (" + e.getMessage() + ")");
      throw new RuntimeException("Failed to close Connection", e);
    }
  }
}
