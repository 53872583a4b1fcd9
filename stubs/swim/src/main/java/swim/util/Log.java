// Stand-in for the agent platform: where a provision logs its errors.
package swim.util;

public interface Log {
  void error(Object message);
}
