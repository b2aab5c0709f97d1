// Stand-in for jNetPcap's Udp, written for this project from its callers (Parser): reads the
// ports of a UDP header bound by PcapPacket.getHeader.
package org.jnetpcap.protocol.tcpip;

import org.jnetpcap.packet.JHeader;

public class Udp extends JHeader {

	public static final int ID = 5;

	public int source() {
		return u16(0);
	}

	public int destination() {
		return u16(2);
	}
}
