/*
 * Turns each received NATS message into a swim Value and relays it by the ingress relay schema,
 * acknowledging the message only once relaying succeeds.
 */
package nstream.adapter.nats;

import io.nats.client.Message;

import nstream.adapter.common.AdapterUtils;
import nstream.adapter.common.ingress.AssemblyException;
import nstream.adapter.common.ingress.ValueAssembler;
import nstream.adapter.common.schedule.DeferrableException;

import swim.structure.Value;

public class NatsIngestingPatch extends NatsIngestingAgent {

  protected ValueAssembler<byte[]> valueAssembler;

  @Override
  protected void ingest(Message unstructured) throws DeferrableException {
    Value v;
    try {
      v = assembleResponse(unstructured);
    } catch (Exception e) {
      error(e.getMessage());
      nak(unstructured);
      throw new DeferrableException(nodeUri() + ": Failed to assemble message with value " + new String(unstructured.getData()), e);
    }
    try {
      ingestStructure(v);
    } catch (DeferrableException | RuntimeException e) {
      error("Failed to ingest structure: " + e.getMessage());
      throw e;
    }
    ack(unstructured);
  }

  /**
   * Swallows a RuntimeException after logging it, so a failed ack never turns a relayed message
   * into an ingest failure.
   */
  protected void ack(Message unstructured) {
    try {
      unstructured.ack();
    } catch (RuntimeException e) {
      error("Failed to ack message: " + e.getMessage());
    }
  }

  protected void nak(Message unstructured) {
    try {
      unstructured.nak();
    } catch (RuntimeException e) {
      error("Failed to nak message: " + e.getMessage());
    }
  }

  /**
   * A null valueAssembler falls back to decoding by the content type override.
   */
  protected Value assembleResponse(Message unstructured) throws AssemblyException {
    return NatsAdapterUtils.assembleConsumerMessage(
        unstructured.getData(), this.valueAssembler,
        ingressSettings.contentTypeOverride());
  }

  protected void ingestStructure(Value messageStructure) throws DeferrableException {
    AdapterUtils.ingressDslRelay(ingressSettings.relaySchema(), this.agentContext(),
        messageStructure);
  }
}
