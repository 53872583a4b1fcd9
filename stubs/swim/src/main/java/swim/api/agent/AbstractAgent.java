// Stand-in for the agent platform: the base of the agents that the host starts.
package swim.api.agent;

import swim.structure.Value;

public abstract class AbstractAgent {

  volatile AgentContext context;

  public AgentContext agentContext() {
    return this.context;
  }

  /**
   * A String here, unlike swim's AbstractAgent, whose nodeUri() gives a Uri.
   */
  public String nodeUri() {
    return this.context.nodeUri();
  }

  public Value getProp(String name) {
    return this.context.getProp(name);
  }

  public void didStart() {
  }

  public void didStop() {
  }

  public void trace(Object message) {
    log("TRACE", message);
  }

  public void info(Object message) {
    log("INFO", message);
  }

  public void error(Object message) {
    log("ERROR", message);
  }

  private void log(String level, Object message) {
    System.err.println("[" + level + "] " + nodeUri() + ": " + message);
  }
}
