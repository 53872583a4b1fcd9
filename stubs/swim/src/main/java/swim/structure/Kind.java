// Stand-in for the agent platform: marks a class's static form field.
package swim.structure;

public @interface Kind {
}
