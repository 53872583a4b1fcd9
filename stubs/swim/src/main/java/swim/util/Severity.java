// Stand-in for the agent platform: logs a warning.
package swim.util;

public final class Severity {

  private Severity() {
  }

  public static void warning(String message) {
    System.err.println(message);
  }
}
