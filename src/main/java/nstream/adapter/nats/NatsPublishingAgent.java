package nstream.adapter.nats;

import io.nats.client.Connection;
import io.nats.client.JetStream;

import nstream.adapter.common.egress.PublisherAgent;
import nstream.adapter.common.provision.ProvisionLoader;

import swim.structure.Value;

/**
 * Publishes byte payloads to one NATS subject over a connection taken from a named provision.
 */
public abstract class NatsPublishingAgent extends PublisherAgent<NatsEgressSettings, byte[]> {

  protected volatile Connection natsConnection;
  protected volatile String natsStream;
  protected volatile String natsSubject;
  protected volatile JetStream jetStream;

  /**
   * Replaces only stream and subject. A later stagePublication overwrites both from the settings.
   */
  protected void assignSettings(String natsStream, String natsSubject) {
    this.natsStream = natsStream;
    this.natsSubject = natsSubject;
  }

  /**
   * Simply calls form to have property sent to this agent be configured as a template form,
   * falling back to the defaults.
   *
   * @param prop {@link swim.api.agent.AgentView#getProp(String)}
   * @return Property converted to well-formed instance of {@link NatsEgressSettings}
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  protected NatsEgressSettings parseEgressSettings(Value prop) {
    NatsEgressSettings settings = NatsEgressSettings.form().cast(prop);
    return settings == null ? NatsEgressSettings.defaultSettings() : settings;
  }

  /**
   * Publishes the message to the configured NATS subject.
   *
   * @see PublisherAgent#publish(Object)
   */
  @Override
  protected void publish(byte[] msg) {
    try {
      trace(this.nodeUri() + ": Will publish message with bytesize " + msg.length);
      // A core publish only hands the bytes to the connection and confirms no delivery.
      natsConnection.publish(natsSubject, msg);
      trace(this.nodeUri() + ": Published message");
    } catch (Exception e) {
      // Any failure is rethrown unchecked with the node URI and the payload decoded in the
      // platform charset.
      throw new RuntimeException(this.nodeUri() + ": Failed to publish message with body " +
          new String(msg), e);
    }
  }

  protected void stagePublication() {
    // Loads egressSettings from the natsEgressConf prop before the lines below read it.
    loadSettings("natsEgressConf");
    try {
      natsConnection =
          ProvisionLoader.getProvision(egressSettings.getConnectionProvisionName()).value();
      natsStream = egressSettings.getNatsEgressStreamName();
      natsSubject = egressSettings.getNatsEgressSubjectName();
    } catch (Exception e) {
      throw new RuntimeException(this.nodeUri() + ": Failed to stage publication", e);
    }
  }

  public void didStart() {
    info(this.nodeUri() + ": didStart");
    // The connection is resolved only here, so publish must not run before didStart.
    stagePublication();
  }
}
