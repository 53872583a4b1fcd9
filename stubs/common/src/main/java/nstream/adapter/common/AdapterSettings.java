// Stand-in for the common adapter library: settings that print their own form.
package nstream.adapter.common;

import swim.codec.Debug;

public interface AdapterSettings extends Debug {
}
