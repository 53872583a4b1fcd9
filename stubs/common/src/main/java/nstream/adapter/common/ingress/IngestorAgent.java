// Stand-in for the common adapter library: an agent that takes messages in from outside.
package nstream.adapter.common.ingress;

import java.util.function.Supplier;
import nstream.adapter.common.schedule.DeferrableException;
import swim.api.agent.AbstractAgent;
import swim.concurrent.TaskRef;
import swim.structure.Value;

public abstract class IngestorAgent<S, M> extends AbstractAgent {

  /**
   * One pass of a loop.
   */
  public interface Pass {
    void run() throws DeferrableException;
  }

  protected volatile S ingressSettings;

  protected abstract S parseIngressSettings(Value prop);

  protected abstract void stageReception();

  protected abstract void ingest(M unstructured) throws DeferrableException;

  protected void loadSettings(S settings) {
    this.ingressSettings = settings;
  }

  protected void ingestOrContinue(M unstructured) {
    try {
      ingest(unstructured);
    } catch (DeferrableException e) {
      error(e.getMessage());
    }
  }

  /**
   * Gives a task that runs the pass, then cues the task that the supplier gives again.
   */
  protected TaskRef prepareLoop(Supplier<TaskRef> task, Pass pass) {
    return new TaskRef(() -> {
      try {
        pass.run();
      } catch (DeferrableException e) {
        error(e.getMessage());
      }
      task.get().cue();
    });
  }

  @Override
  public void didStart() {
    stageReception();
  }
}
