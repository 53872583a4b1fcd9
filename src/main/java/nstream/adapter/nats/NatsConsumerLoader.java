/*
 * Builds jnats PullSubscribeOptions from a flat Properties set in two passes. Each entry is first
 * parsed into a typed value in a map, using the declared type for names in KNOWN_FIELDS and a
 * boolean, then long, then string guess for the rest. Each recognised key is then applied to the
 * builder. Parse failures for listed fields propagate as unchecked exceptions to the caller.
 */
package nstream.adapter.nats;

import io.nats.client.PullSubscribeOptions;
import io.nats.client.api.ConsumerConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Pattern;

import swim.util.Severity;

/**
 * Configures a {@link PullSubscribeOptions}
 * from a generic {@link Properties} instance by
 * relying on field names corresponding to methods
 * on the pull subscribe options builder or
 * by entry value string-parse approximation if the
 * option is unknown.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class NatsConsumerLoader {

  // Declared type per recognised property name; it picks the parsing branch in the four-argument
  // updateMap.
  private static final Map<String, Class<?>> KNOWN_FIELDS = Map.ofEntries(
      Map.entry("name", String.class),
      Map.entry("configuration", ConsumerConfiguration.class),
      Map.entry("stream", String.class),
      Map.entry("durable", String.class),
      Map.entry("bind", boolean.class),
      Map.entry("fastBind", boolean.class),
      Map.entry("messageAlarmTime", long.class)
  );

  // Guesses a type for an unlisted property and logs a warning naming the choice. For example
  // "TRUE" becomes Boolean true, "5000" becomes Long 5000, and "1.5" fails parseLong and is kept
  // as the String.
  private static void updateMap(String name, String value, Map<String, Object> result) {
    if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
      result.put(name, Boolean.parseBoolean(value));
      Severity.warning(
          "[WARN] " + NatsConsumerLoader.class.getSimpleName() +
              " treated unknown property " + name + " as boolean"
      );
    } else {
      try {
        result.put(name, Long.parseLong(value));
        Severity.warning(
            "[WARN] " + NatsConsumerLoader.class.getSimpleName() +
                " treated unknown property " + name + " as long"
        );
      } catch (Exception e) {
        result.put(name, value);
        Severity.warning(
            "[WARN] " + NatsConsumerLoader.class.getSimpleName() +
                " treated unknown property " + name + " as String"
        );
      }
    }
  }

  public static PullSubscribeOptions toLoadableConf(Properties properties) {
    PullSubscribeOptions.Builder psoBuilder = PullSubscribeOptions.builder();
    Map<String, Object> result = new HashMap<>(properties.size());
    // Properties keys are unique, so each name is put in the map once; the map is a HashMap, so
    // the builder calls below follow no fixed order.
    properties.forEach((k, v) -> {
      String name = k.toString();
      String value = v.toString();
      if (KNOWN_FIELDS.containsKey(name)) {
        updateMap(name, value, KNOWN_FIELDS.get(name), result);
      } else {
        updateMap(name, value, result);
      }
    });
    result.forEach((key, value) -> {
      // Keys without a case here, including every unlisted one, are not passed to the builder.
      switch (key) {
        case "name":
          psoBuilder.name((String) value);
          break;
        case "configuration":
          psoBuilder.configuration((ConsumerConfiguration) value);
          break;
        case "stream":
          psoBuilder.stream((String) value);
          break;
        case "durable":
          psoBuilder.durable((String) value);
          break;
        case "bind":
          psoBuilder.bind((Boolean) value);
          break;
        case "fastBind":
          psoBuilder.fastBind((Boolean) value);
          break;
        case "messageAlarmTime":
          psoBuilder.messageAlarmTime((Long) value);
          break;
      }
    });
    return psoBuilder.build();
  }

  // Parses a value for a listed property by its declared type. Boolean.parseBoolean maps anything
  // but a case-insensitive "true" to false, and a malformed number throws NumberFormatException.
  // Types with no branch throw UnsupportedOperationException.
  private static void updateMap(
      String name, String value, Class<?> knownClass, Map<String, Object> result) {
    if (knownClass == String.class) {
      result.put(name, value);
    } else if (knownClass == int.class) {
      result.put(name, Integer.parseInt(value));
    } else if (knownClass == long.class) {
      result.put(name, Long.parseLong(value));
    } else if (knownClass == boolean.class) {
      result.put(name, Boolean.parseBoolean(value));
    } else if (knownClass == Set.class) {
      // A null or empty value adds no entry, so the key stays unset rather than holding an empty
      // set.
      if (value != null && !value.isEmpty()) {
        result.put(name, Set.of(value.split(",")));
      }
    } else if (knownClass == Pattern.class) {
      result.put(name, Pattern.compile(value));
    } else if (knownClass == SortedMap.class) {
      throw new UnsupportedOperationException("not yet implemented");
    } else {
      throw new UnsupportedOperationException("not yet implemented");
    }
  }

  private NatsConsumerLoader() {
  }
}
