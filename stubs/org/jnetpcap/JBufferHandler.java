// Stand-in for jNetPcap's JBufferHandler, written for this project from its callers (Parser).
package org.jnetpcap;

import org.jnetpcap.nio.JBuffer;

public interface JBufferHandler<T> {
	void nextPacket(PcapHeader header, JBuffer buffer, T user);
}
