// Stand-in for the common adapter library: a failure that the agent logs and goes on from.
package nstream.adapter.common.schedule;

public class DeferrableException extends Exception {
  public DeferrableException(String message, Throwable cause) {
    super(message, cause);
  }
}
