// Stand-in for the agent platform: an object that writes its own debug form.
package swim.codec;

public interface Debug {
  <T> Output<T> debug(Output<T> output);
}
