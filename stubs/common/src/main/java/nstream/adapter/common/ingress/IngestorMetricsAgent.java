// Stand-in for the common adapter library: the ingesting agent that the adapter extends.
package nstream.adapter.common.ingress;

public abstract class IngestorMetricsAgent<S, M> extends IngestorAgent<S, M> {
}
