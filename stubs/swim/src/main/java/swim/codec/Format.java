// Stand-in for the agent platform: the debug text of an object.
package swim.codec;

public final class Format {

  private Format() {
  }

  public static String debug(Object object) {
    return new Output<String>().debug(object).toString();
  }
}
