// Stand-in for the agent platform: collects written text.
package swim.codec;

public final class Output<T> {

  private final StringBuilder builder = new StringBuilder();

  public Output<T> write(String string) {
    this.builder.append(string);
    return this;
  }

  public Output<T> write(int character) {
    this.builder.appendCodePoint(character);
    return this;
  }

  /**
   * Writes strings quoted and Debug objects in their own form.
   */
  public Output<T> debug(Object object) {
    if (object instanceof Debug) {
      return ((Debug) object).debug(this);
    } else if (object instanceof String) {
      return write('"').write(((String) object).replace("\\", "\\\\").replace("\"", "\\\"")).write('"');
    }
    return write(String.valueOf(object));
  }

  @Override
  public String toString() {
    return this.builder.toString();
  }
}
