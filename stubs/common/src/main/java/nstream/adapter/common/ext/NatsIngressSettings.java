// Stand-in for the common adapter library: the settings of a NATS ingesting agent.
package nstream.adapter.common.ext;

import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Tag;
import swim.structure.Value;

@Tag("natsIngressSettings")
public class NatsIngressSettings {

  private static final NatsIngressSettings DEFAULT = new NatsIngressSettings();

  @Kind
  private static Form<NatsIngressSettings> form;

  private final String connectionProvisionName, natsIngressSubjectName, contentTypeOverride;
  private final Value relaySchema;

  public NatsIngressSettings(String connectionProvisionName, String natsIngressSubjectName,
                             String contentTypeOverride, Value relaySchema) {
    this.connectionProvisionName = connectionProvisionName;
    this.natsIngressSubjectName = natsIngressSubjectName;
    this.contentTypeOverride = contentTypeOverride;
    this.relaySchema = relaySchema;
  }

  public NatsIngressSettings() {
    this("foobar", "UndefinedSubject", null, Value.absent());
  }

  public static Form<NatsIngressSettings> form() {
    if (form == null) {
      form = Form.forClass(NatsIngressSettings.class);
    }
    return form;
  }

  public static NatsIngressSettings defaultSettings() {
    return DEFAULT;
  }

  public String getConnectionProvisionName() {
    return connectionProvisionName;
  }

  public String getNatsIngressSubjectName() {
    return natsIngressSubjectName;
  }

  public String contentTypeOverride() {
    return contentTypeOverride;
  }

  public Value relaySchema() {
    return relaySchema;
  }
}
