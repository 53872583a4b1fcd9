// Stand-in for the agent platform: a task that cue() runs on one of the host's threads, which logs a failure.
package swim.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRef {

  private static final ExecutorService HOST = Executors.newCachedThreadPool(runnable -> {
    final Thread thread = new Thread(runnable);
    thread.setDaemon(true);
    return thread;
  });

  private final Runnable task;

  public TaskRef(Runnable task) {
    this.task = task;
  }

  public void cue() {
    HOST.execute(() -> {
      try {
        this.task.run();
      } catch (RuntimeException e) {
        System.err.println("[ERROR] task ended: " + e.getMessage());
      }
    });
  }
}
