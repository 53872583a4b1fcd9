// Stand-in for the common adapter library: an agent that publishes messages out.
package nstream.adapter.common.egress;

import swim.api.agent.AbstractAgent;
import swim.structure.Value;

public abstract class PublisherAgent<S, M> extends AbstractAgent {

  protected volatile S egressSettings;

  protected abstract S parseEgressSettings(Value prop);

  protected abstract void publish(M msg);

  protected void loadSettings(String propName) {
    this.egressSettings = parseEgressSettings(getProp(propName));
  }
}
