// Stand-in for the agent platform: the host's handle on one agent, its node URI, props and commands.
package swim.api.agent;

import java.util.Map;
import swim.structure.Value;

public class AgentContext {

  /**
   * Takes the commands that agents send, in place of the host's lanes.
   */
  public interface Commands {
    void command(String nodeUri, String laneUri, Value body);
  }

  private final String nodeUri;
  private final Map<String, Value> props;
  private final Commands commands;

  public AgentContext(String nodeUri, Map<String, Value> props, Commands commands) {
    this.nodeUri = nodeUri;
    this.props = props;
    this.commands = commands;
  }

  /**
   * Binds the agent to this context and starts it.
   */
  public <A extends AbstractAgent> A start(A agent) {
    agent.context = this;
    agent.didStart();
    return agent;
  }

  /**
   * Stops the agent; starting it again restarts it.
   */
  public void stop(AbstractAgent agent) {
    agent.didStop();
  }

  public String nodeUri() {
    return this.nodeUri;
  }

  public Value getProp(String name) {
    return this.props.getOrDefault(name, Value.absent());
  }

  public void command(String nodeUri, String laneUri, Value body) {
    this.commands.command(nodeUri, laneUri, body);
  }
}
