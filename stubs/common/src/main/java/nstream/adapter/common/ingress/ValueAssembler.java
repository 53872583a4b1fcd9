// Stand-in for the common adapter library: turns a message into a value.
package nstream.adapter.common.ingress;

import swim.structure.Value;

public interface ValueAssembler<T> {
  Value assemble(T message) throws AssemblyException;
}
