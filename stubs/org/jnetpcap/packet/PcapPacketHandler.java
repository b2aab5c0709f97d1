// Stand-in for jNetPcap's PcapPacketHandler, written for this project from its callers (Parser).
package org.jnetpcap.packet;

public interface PcapPacketHandler<T> {
	void nextPacket(PcapPacket packet, T user);
}
