// Stand-in for the agent platform: casts a record tagged with a class's @Tag to an instance of it.
package swim.structure;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class Form<T> {

  private final Class<T> type;

  private Form(Class<T> type) {
    this.type = type;
  }

  public static <T> Form<T> forClass(Class<T> type) {
    return new Form<>(type);
  }

  /**
   * Sets each field that has a slot of its name on a no-arg instance; anything but a record with
   * the class's tag casts to null.
   */
  public T cast(Value value) {
    final Tag tag = this.type.getAnnotation(Tag.class);
    if (tag == null || !tag.value().equals(value.tag())) {
      return null;
    }
    try {
      final T instance = this.type.getDeclaredConstructor().newInstance();
      for (Field field : this.type.getDeclaredFields()) {
        final Value slot = value.get(field.getName());
        if (slot.isDefined() && !Modifier.isStatic(field.getModifiers())) {
          field.setAccessible(true);
          field.set(instance, field.getType() == Value.class ? slot : slot.stringValue());
        }
      }
      return instance;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot cast to " + this.type.getName(), e);
    }
  }
}
