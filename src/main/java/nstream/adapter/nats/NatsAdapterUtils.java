package nstream.adapter.nats;

import nstream.adapter.common.AdapterUtils;
import nstream.adapter.common.ext.NatsIngressSettings;
import nstream.adapter.common.ingress.AssemblyException;
import nstream.adapter.common.ingress.ContentAssembler;
import nstream.adapter.common.ingress.ValueAssembler;

import swim.structure.Value;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class NatsAdapterUtils {

  private NatsAdapterUtils() {
  }

  // Falls back to the shared default settings whenever the cast yields null, so callers never
  // receive null.
  public static NatsIngressSettings ingressSettingsFromProp(Value prop) {
    NatsIngressSettings settings = NatsIngressSettings.form().cast(prop);
    return settings == null ? NatsIngressSettings.defaultSettings() : settings;
  }

  /**
   * Produces a swim value from byte[], assembler, and assembler modifier.
   *
   * @param msg must not be null
   * @param assembler may be null
   * @param valueContentType may be null; applied based on preconditions specified in
   *                         {@link ContentAssembler}
   * @return a {@link Value} instance
   * @throws AssemblyException if the message cannot be assembled
   */
  public static Value assembleConsumerMessage(
      byte[] msg, ValueAssembler<?> assembler, String valueContentType
  ) throws AssemblyException {
    // A ContentAssembler goes through AdapterUtils so its content-type rules apply. Any other
    // assembler gets the raw bytes directly. With no assembler, valueContentType alone decides the
    // parsing.
    return assembler == null ? AdapterUtils.assembleContent(msg, valueContentType)
           : assembler instanceof ContentAssembler
               ? AdapterUtils.assembleContent(msg, (ContentAssembler) assembler)
               : ((ValueAssembler) assembler).assemble(msg);
  }
}
