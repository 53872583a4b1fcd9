/*
 * Holds PullSubscribeOptions built by NatsConsumerLoader from the provision properties; unloading
 * just drops the reference.
 */
package nstream.adapter.nats;

import io.nats.client.PullSubscribeOptions;

import java.util.Properties;

import nstream.adapter.common.provision.AbstractProvision;

import swim.util.Log;

public class NatsConsumerProvision extends AbstractProvision<PullSubscribeOptions> {

  @Override
  protected void loadValue(Log log, Properties properties) {
    try {
      this.value = NatsConsumerLoader.toLoadableConf(properties);
    } catch (RuntimeException e) {
      log.error("Did not load PullSubscribeOptions due to Properties->PullSubscribeOptions transformation issue");
      // Logged here for context, then rethrown unchanged so the caller still sees the original
      // parse error.
      throw e;
    }
  }

  @Override
  protected void unloadValue(Log log) {
    this.value = null;
  }
}
