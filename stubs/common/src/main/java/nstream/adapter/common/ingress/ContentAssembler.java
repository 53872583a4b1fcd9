// Stand-in for the common adapter library: an assembler of bytes by their content type.
package nstream.adapter.common.ingress;

public interface ContentAssembler extends ValueAssembler<byte[]> {
  String contentType();
}
