/**
 * Open NATS adapter module; its adapter-common and jnats dependencies pass on transitively.
 */
open module nstream.adapter.nats {
  requires transitive nstream.adapter.common;
  requires swim.structure;
  requires transitive io.nats.jnats;
  exports nstream.adapter.nats;
}
