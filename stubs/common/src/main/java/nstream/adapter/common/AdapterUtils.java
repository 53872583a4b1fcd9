// Stand-in for the common adapter library: content assembly and the relay of ingested values.
package nstream.adapter.common;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import nstream.adapter.common.ingress.AssemblyException;
import nstream.adapter.common.ingress.ContentAssembler;
import nstream.adapter.common.schedule.DeferrableException;
import swim.api.agent.AgentContext;
import swim.structure.Value;

public final class AdapterUtils {

  private static final ObjectMapper JSON = new ObjectMapper();

  private AdapterUtils() {
  }

  /**
   * No content type gives the text; "json" gives records, arrays slotted by index.
   */
  public static Value assembleContent(byte[] content, String contentType) throws AssemblyException {
    if (contentType == null) {
      return Value.of(new String(content, StandardCharsets.UTF_8));
    } else if (!"json".equalsIgnoreCase(contentType)) {
      throw new AssemblyException("Unknown content type " + contentType, null);
    }
    try {
      return toValue(JSON.readTree(content));
    } catch (IOException e) {
      throw new AssemblyException("Malformed JSON content", e);
    }
  }

  public static Value assembleContent(byte[] content, ContentAssembler assembler) throws AssemblyException {
    return assembleContent(content, assembler.contentType());
  }

  private static Value toValue(JsonNode node) {
    if (!node.isContainerNode()) {
      return node.isNull() ? Value.absent() : Value.of(node.asText());
    }
    final Value record = Value.record(null);
    if (node.isArray()) {
      for (int i = 0; i < node.size(); i++) {
        record.slot(Integer.toString(i), toValue(node.get(i)));
      }
    } else {
      node.fields().forEachRemaining(field -> record.slot(field.getKey(), toValue(field.getValue())));
    }
    return record;
  }

  /**
   * Sends the value as a command to the nodeUri and laneUri that the relay schema names.
   */
  public static void ingressDslRelay(Value relaySchema, AgentContext context, Value value)
      throws DeferrableException {
    final String nodeUri = relaySchema.get("nodeUri").stringValue();
    final String laneUri = relaySchema.get("laneUri").stringValue();
    if (nodeUri == null || laneUri == null) {
      throw new DeferrableException("Relay schema names no nodeUri and laneUri: " + relaySchema, null);
    }
    context.command(nodeUri, laneUri, value);
  }
}
