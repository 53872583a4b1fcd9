package nstream.adapter.nats;

import io.nats.client.Connection;
import io.nats.client.Message;
import io.nats.client.Subscription;

import nstream.adapter.common.ext.NatsIngressSettings;
import nstream.adapter.common.ingress.IngestorMetricsAgent;
import nstream.adapter.common.provision.ProvisionLoader;
import nstream.adapter.common.schedule.DeferrableException;

import swim.concurrent.TaskRef;
import swim.structure.Value;

/**
 * Subscribes to one NATS subject and feeds each received message to ingestOrContinue from a
 * repeating task.
 */
public abstract class NatsIngestingAgent extends IngestorMetricsAgent<NatsIngressSettings, Message> {

  protected volatile TaskRef longPollTask;
  protected volatile Connection natsConnection;
  protected volatile Subscription sub;
  protected volatile String natsSubject;

  protected TaskRef longPollTask() {
    return this.longPollTask;
  }

  /**
   * Converts the given property to ingress settings, falling back to the defaults.
   *
   * @param prop {@link swim.api.agent.AgentView#getProp(String)}
   * @return Property converted to well-formed subtype of {@link NatsIngressSettings}
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  protected NatsIngressSettings parseIngressSettings(Value prop) {
    NatsIngressSettings settings = NatsIngressSettings.form().cast(prop);
    return settings == null ? NatsIngressSettings.defaultSettings() : settings;
  }

  /**
   * Initializes long-polling loop for message ingestion.
   *
   * @see IngestorAgent#stageReception()
   */
  @Override
  protected void stageReception() {
    try {
      // Settings must load first, because the provision name and subject below come from
      // ingressSettings. Any failure in this block is wrapped with the node URI.
      loadSettings(NatsAdapterUtils.ingressSettingsFromProp(getProp("natsIngressConf")));
      natsConnection = ProvisionLoader.getProvision(
          ingressSettings.getConnectionProvisionName()).value();
      natsSubject = ingressSettings.getNatsIngressSubjectName();
      // Subscribing before the task is cued means longPollLoop never sees a null sub.
      sub = natsConnection.subscribe(natsSubject);
      // The loop reaches its task through longPollTask(), so the field is assigned before cue runs
      // it.
      this.longPollTask = prepareLoop(this::longPollTask, this::longPollLoop);
      longPollTask.cue();
    } catch (Exception e) {
      throw new RuntimeException(nodeUri() + ": Failed to stage reception", e);
    }
  }

  /**
   * Unsubscribes, so the shared connection no longer holds messages for this agent; the loop ends
   * on its next pass, and a restart subscribes again.
   */
  @Override
  public void didStop() {
    if (sub != null) {
      sub.unsubscribe();
    }
  }

  protected void longPollLoop() throws DeferrableException {
    try {
      // Waits at most 1000 ms. A null return means the wait timed out, and nothing is ingested on
      // this pass.
      Message msg = sub.nextMessage(1000L);
      if (msg != null) {
        ingestOrContinue(msg);
      }
    } catch (InterruptedException e) {
      // Interruption is reported as DeferrableException, the only checked failure this loop
      // throws.
      throw new DeferrableException(nodeUri() + ": interrupted", e);
    }
  }
}
