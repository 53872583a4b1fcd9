// Stand-in for the agent platform: a structured value, absent, text or a record of named slots.
package swim.structure;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

public final class Value {

  private static final Value ABSENT = new Value(null, null, null);

  private final String tag;
  private final String text;
  private final Map<String, Value> slots;

  private Value(String tag, String text, Map<String, Value> slots) {
    this.tag = tag;
    this.text = text;
    this.slots = slots;
  }

  public static Value absent() {
    return ABSENT;
  }

  public static Value of(String text) {
    return text == null ? ABSENT : new Value(null, text, null);
  }

  public static Value record(String tag) {
    return new Value(tag, null, new LinkedHashMap<>());
  }

  public Value slot(String name, Value value) {
    this.slots.put(name, value);
    return this;
  }

  public Value slot(String name, String text) {
    return slot(name, of(text));
  }

  public Value get(String name) {
    return this.slots == null ? ABSENT : this.slots.getOrDefault(name, ABSENT);
  }

  public String tag() {
    return this.tag;
  }

  public String stringValue() {
    return this.text;
  }

  public boolean isDefined() {
    return this != ABSENT;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Value && Objects.equals(this.tag, ((Value) other).tag)
        && Objects.equals(this.text, ((Value) other).text)
        && Objects.equals(this.slots, ((Value) other).slots);
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.tag, this.text, this.slots);
  }

  @Override
  public String toString() {
    if (this.slots == null) {
      return this.text == null ? "absent" : '"' + this.text + '"';
    }
    final StringJoiner joiner = new StringJoiner(",", this.tag == null ? "{" : "@" + this.tag + "{", "}");
    this.slots.forEach((name, value) -> joiner.add(name + ":" + value));
    return joiner.toString();
  }
}
