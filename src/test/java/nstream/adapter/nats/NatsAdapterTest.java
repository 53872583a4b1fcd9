/*
 * Exercises the NATS adapter against a live server the way a host would, through ProvisionLoader
 * and AgentContext. One connection, loaded once as the provision "nats", serves every test and
 * every agent whose settings name that provision. Each test covers one piece: the connection
 * provision, the consumer provision, the ingesting agent or the publishing agent.
 */
package nstream.adapter.nats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.nats.client.Connection;
import io.nats.client.JetStreamSubscription;
import io.nats.client.Message;
import io.nats.client.Options;
import io.nats.client.PullSubscribeOptions;
import io.nats.client.api.StreamConfiguration;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nstream.adapter.common.provision.ProvisionLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import swim.api.agent.AgentContext;
import swim.structure.Value;

/**
 * Runs against the nats-server that .ci/run starts, at the nats.url setting.
 */
class NatsAdapterTest {

  static final String URL = System.getProperty("nats.url", Options.DEFAULT_URL);
  /**
   * A per-run suffix, so streams and subjects left on the same server by earlier runs don't mix
   * with this one.
   */
  static final String RUN = Long.toString(System.nanoTime());
  static Connection connection;

  @BeforeAll
  static void loadConnection() {
    // The name "nats" is the connectionProvisionName that the agent settings below look up.
    ProvisionLoader.loadProvision("nats", new NatsConnectionProvision(), properties(Options.PROP_URL, URL));
    connection = ProvisionLoader.getProvision("nats").value();
  }

  @AfterAll
  static void unloadConnection() {
    ProvisionLoader.unloadProvision("nats");
  }

  /**
   * Takes alternating keys and values: ("a", "1", "b", "2") gives a=1 and b=2, while an odd count
   * throws at pairs[i + 1].
   */
  static Properties properties(String... pairs) {
    final Properties properties = new Properties();
    for (int i = 0; i < pairs.length; i += 2) {
      properties.setProperty(pairs[i], pairs[i + 1]);
    }
    return properties;
  }

  @Test
  void connectionProvisionConnectsClosesAndFailsWithoutServer() {
    // A separate provision, so closing it leaves the shared connection open for the other tests.
    ProvisionLoader.loadProvision("own", new NatsConnectionProvision(), properties(Options.PROP_URL, URL));
    final Connection own = ProvisionLoader.getProvision("own").value();
    assertEquals(Connection.Status.CONNECTED, own.getStatus());
    ProvisionLoader.unloadProvision("own");
    assertEquals(Connection.Status.CLOSED, own.getStatus());
    // With no server at this address the load must throw; ProvisionLoader registers a provision
    // only after loadValue returns, so nothing named "down" remains.
    assertThrows(RuntimeException.class, () -> ProvisionLoader.loadProvision("down",
        new NatsConnectionProvision(), properties(Options.PROP_URL, "nats://127.0.0.1:1")));
  }

  @Test
  void consumerProvisionPullsFromStreamAndRejectsBadNumber() throws Exception {
    final String stream = "S" + RUN;
    connection.jetStreamManagement().addStream(
        StreamConfiguration.builder().name(stream).subjects(stream + ".in").build());
    // The unknown key "extra" must be ignored rather than fail the load.
    ProvisionLoader.loadProvision("consumer", new NatsConsumerProvision(), properties(
        "stream", stream, "durable", "d", "bind", "false", "messageAlarmTime", "5000", "extra", "42"));
    final PullSubscribeOptions options = ProvisionLoader.getProvision("consumer").value();
    assertEquals(List.of(stream, "d", false, 5000L),
        List.of(options.getStream(), options.getDurable(), options.isBind(), options.getMessageAlarmTime()));
    // Published before subscribing: the stream stores it, so the pull subscription made next can
    // still fetch it.
    connection.jetStream().publish(stream + ".in", "pulled".getBytes());
    final JetStreamSubscription sub = connection.jetStream().subscribe(stream + ".in", options);
    assertEquals("pulled", new String(sub.fetch(1, Duration.ofSeconds(5)).get(0).getData()));
    ProvisionLoader.unloadProvision("consumer");
    // A non-numeric messageAlarmTime must surface as NumberFormatException.
    assertThrows(NumberFormatException.class, () -> ProvisionLoader.loadProvision("bad",
        new NatsConsumerProvision(), properties("messageAlarmTime", "abc")));
  }

  @Test
  void ingestionRelaysInOrderAndNaksMalformed() throws Exception {
    final String subject = "in" + RUN;
    final BlockingQueue<Object> relayed = new LinkedBlockingQueue<>();
    // Only a record tagged "natsIngressSettings" is read as settings. Scalars are assembled as
    // text, so {"id":1} relays as a record whose id slot is "1".
    final Value conf = Value.record("natsIngressSettings").slot("connectionProvisionName", "nats")
        .slot("natsIngressSubjectName", subject).slot("contentTypeOverride", "json")
        .slot("relaySchema", Value.record(null).slot("nodeUri", "/n").slot("laneUri", "l"));
    // Commands and, through the overridden nak, rejected messages share one queue, so their
    // relative order can be checked.
    final NatsIngestingPatch agent = new AgentContext("/in", Map.of("natsIngressConf", conf), (nodeUri, laneUri, value) ->
        relayed.add(List.of(nodeUri, laneUri, value))).start(new NatsIngestingPatch() {
          @Override
          protected void nak(Message unstructured) {
            relayed.add("nak " + new String(unstructured.getData()));
          }
        });
    for (String data : List.of("{\"id\":1}", "{\"id\":2}", "not json", "{\"id\":3}")) {
      connection.publish(subject, data.getBytes());
    }
    // The order must match publishing, with the malformed message naked between the second and
    // third records. poll gives null after five seconds, which fails the comparison.
    for (Object expected : List.of(List.of("/n", "l", Value.record(null).slot("id", "1")),
        List.of("/n", "l", Value.record(null).slot("id", "2")), "nak not json",
        List.of("/n", "l", Value.record(null).slot("id", "3")))) {
      assertEquals(expected, relayed.poll(5, TimeUnit.SECONDS));
    }
    agent.agentContext().stop(agent);
    assertFalse(agent.sub.isActive());
    // No provision named "none" is loaded, so the start must fail with a message that names the
    // node URI.
    final RuntimeException unknown = assertThrows(RuntimeException.class, () -> new AgentContext("/lost",
        Map.of("natsIngressConf", Value.record("natsIngressSettings").slot("connectionProvisionName", "none")),
        null).start(new NatsIngestingPatch()));
    assertTrue(unknown.getMessage().contains("/lost"));
    // When an assembler is given, its value must be used as is rather than a JSON parse of the
    // bytes.
    assertEquals(Value.of("own"), NatsAdapterUtils.assembleConsumerMessage(new byte[0], msg -> Value.of("own"), "json"));
  }

  @Test
  void publishingPutsBytesOnSubjectWithDefaultsForBadProp() throws Exception {
    final String subject = "out" + RUN;
    final Value conf = Value.record("natsEgressSettings").slot("connectionProvisionName", "nats")
        .slot("natsEgressSubjectName", subject);
    final NatsPublishingAgent agent = new AgentContext("/out", Map.of("natsEgressConf", conf), null)
        .start(new NatsPublishingAgent() { });
    // Subscribed before publishing, since core NATS delivers only to subscribers present at
    // publish time.
    final io.nats.client.Subscription sub = connection.subscribe(subject);
    agent.publish("sent".getBytes());
    assertEquals("sent", new String(sub.nextMessage(Duration.ofSeconds(5)).getData()));
    // The agent must use the very connection that the "nats" provision holds.
    assertSame(connection, agent.natsConnection);
    // Both an absent prop and a record with another tag must give the one default settings
    // instance.
    assertSame(NatsEgressSettings.defaultSettings(), agent.parseEgressSettings(Value.absent()));
    assertSame(NatsEgressSettings.defaultSettings(), agent.parseEgressSettings(Value.record("other")));
    // toString gives a builder-style form, with each value quoted.
    assertEquals("NatsEgressSettings.of().connectionProvisionName(\"p\").natsEgressStreamName(\"s\")"
        + ".natsEgressSubjectName(\"t\")", new NatsEgressSettings("p", "s", "t").toString());
  }
}
