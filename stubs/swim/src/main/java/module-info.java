// Stand-in for the agent platform that hosts the adapter: only what the adapter calls.
module swim.structure {
  exports swim.api.agent;
  exports swim.codec;
  exports swim.concurrent;
  exports swim.structure;
  exports swim.util;
}
