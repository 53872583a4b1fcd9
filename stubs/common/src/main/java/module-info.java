// Stand-in for the common adapter library: only what the adapter calls.
module nstream.adapter.common {
  requires transitive swim.structure;
  requires com.fasterxml.jackson.databind;
  exports nstream.adapter.common;
  exports nstream.adapter.common.egress;
  exports nstream.adapter.common.ext;
  opens nstream.adapter.common.ext to swim.structure;
  exports nstream.adapter.common.ingress;
  exports nstream.adapter.common.provision;
  exports nstream.adapter.common.schedule;
}
