// Stand-in for the common adapter library: a message that could not be assembled.
package nstream.adapter.common.ingress;

public class AssemblyException extends Exception {
  public AssemblyException(String message, Throwable cause) {
    super(message, cause);
  }
}
