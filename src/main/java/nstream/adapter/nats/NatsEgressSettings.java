/*
 * Immutable egress settings naming the connection provision plus the NATS stream and subject to
 * publish on. They are cast from a swim structure value through a reflection-built Form. The
 * no-argument constructor supplies placeholder names, and the shared default instance uses them.
 */
package nstream.adapter.nats;

import nstream.adapter.common.AdapterSettings;

import swim.codec.Format;
import swim.codec.Output;
import swim.structure.Form;
import swim.structure.Kind;
import swim.structure.Tag;

@Tag("natsEgressSettings")
public class NatsEgressSettings implements AdapterSettings {

  /**
   * Built once from the no-argument constructor; defaultSettings hands back this same instance.
   */
  private static final NatsEgressSettings DEFAULT = new NatsEgressSettings();

  @Kind
  private static Form<NatsEgressSettings> form;

  private final String connectionProvisionName, natsEgressStreamName, natsEgressSubjectName;


  public NatsEgressSettings(String connectionProvisionName, String natsEgressStreamName,
                            String natsEgressSubjectName) {
    this.connectionProvisionName = connectionProvisionName;
    this.natsEgressStreamName = natsEgressStreamName;
    this.natsEgressSubjectName = natsEgressSubjectName;
  }

  public NatsEgressSettings() {
    this("foobar", "UndefinedStream", "UndefinedSubject");
  }

  /**
   * Builds the Form on first call and reuses it afterwards.
   */
  public static Form<NatsEgressSettings> form() {
    if (form == null) {
      form = Form.forClass(NatsEgressSettings.class);
    }
    return form;
  }

  public static NatsEgressSettings defaultSettings() {
    return DEFAULT;
  }

  public String getConnectionProvisionName() {
    return connectionProvisionName;
  }

  public String getNatsEgressStreamName() {
    return natsEgressStreamName;
  }

  public String getNatsEgressSubjectName() {
    return natsEgressSubjectName;
  }

  /**
   * Writes builder-style text of the form
   * NatsEgressSettings.of().connectionProvisionName(...).natsEgressStreamName(...).natsEgressSubjectName(...),
   * with each field value in its debug form; toString returns the same text through Format.debug.
   */
  @Override
  public <T> Output<T> debug(Output<T> output) {
    output = output.write("NatsEgressSettings").write('.').write("of").write('(').write(')')
        .write('.').write("connectionProvisionName").write('(').debug(connectionProvisionName)
        .write(')').write('.').write("natsEgressStreamName").write('(').debug(natsEgressStreamName)
        .write(')').write('.').write("natsEgressSubjectName").write('(')
        .debug(natsEgressSubjectName).write(')');
    return output;
  }

  @Override
  public String toString() {
    return Format.debug(this);
  }
}
