/*
 * The host steps must run in this order. Provisions are loaded first because the agents look them
 * up by name when they start, and the ingesting agent starts before any publish so that its
 * subscription exists when the texts go out. A latch counts one per argument and is released by
 * the command sink, so main waits for the relays before unloading.
 */
package nstream.adapter.nats;

import io.nats.client.Options;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nstream.adapter.common.provision.ProvisionLoader;

import swim.api.agent.AgentContext;
import swim.structure.Value;

/**
 * Does the host's part: loads the provisions, starts an ingesting and a publishing agent on one
 * subject, publishes each argument and prints each command relayed, then unloads. The server's URL
 * comes from the nats.url setting.
 */
public final class NatsExample {

  public static void main(String[] texts) throws InterruptedException {
    final Properties connection = new Properties();
    connection.setProperty(Options.PROP_URL, System.getProperty("nats.url", Options.DEFAULT_URL));
    ProvisionLoader.loadProvision("natsConnection", new NatsConnectionProvision(), connection);
    final Properties consumer = new Properties();
    consumer.setProperty("durable", "example");
    ProvisionLoader.loadProvision("natsConsumer", new NatsConsumerProvision(), consumer);

    // With no arguments the count is zero, and the wait below returns at once.
    final CountDownLatch relayed = new CountDownLatch(texts.length);
    final Value ingressConf = Value.record("natsIngressSettings")
        .slot("connectionProvisionName", "natsConnection").slot("natsIngressSubjectName", "example")
        .slot("relaySchema", Value.record(null).slot("nodeUri", "/sensor").slot("laneUri", "addReading"));
    new AgentContext("/ingest", Map.of("natsIngressConf", ingressConf), (nodeUri, laneUri, value) -> {
      System.out.println("command " + nodeUri + " " + laneUri + " " + value);
      relayed.countDown();
    }).start(new NatsIngestingPatch());
    final Value egressConf = Value.record("natsEgressSettings")
        .slot("connectionProvisionName", "natsConnection").slot("natsEgressSubjectName", "example");
    final NatsPublishingAgent publisher = new AgentContext("/publish", Map.of("natsEgressConf", egressConf), null)
        .start(new NatsPublishingAgent() { });
    for (String text : texts) {
      // Encoded as UTF-8 explicitly rather than by the platform default.
      publisher.publish(text.getBytes(StandardCharsets.UTF_8));
    }
    // The wait's result is ignored: after ten seconds the provisions are unloaded even if some
    // texts were not relayed.
    relayed.await(10, TimeUnit.SECONDS);
    ProvisionLoader.unloadProvision("natsConsumer");
    ProvisionLoader.unloadProvision("natsConnection");
  }
}
