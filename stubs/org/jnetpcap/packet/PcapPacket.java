// Stand-in for jNetPcap's PcapPacket, written for this project from its callers (Parser): one
// Ethernet frame, decoded as far as its IPv4 header and the TCP or UDP header after it.
package org.jnetpcap.packet;

import org.jnetpcap.PcapHeader;
import org.jnetpcap.nio.JBuffer;
import org.jnetpcap.protocol.network.Ip4;
import org.jnetpcap.protocol.tcpip.Tcp;
import org.jnetpcap.protocol.tcpip.Udp;

public class PcapPacket extends JBuffer {

	private static final int ETHERNET_LENGTH = 14, ETHERTYPE_IP4 = 0x0800;

	private final PcapHeader header;
	/** Offsets of the IPv4 and transport headers, -1 where the frame has none. */
	private int ip = -1, transport = -1;
	private int ipLength, protocol;

	public PcapPacket(PcapHeader header, byte[] data) {
		super(data);
		this.header = header;
		if (data.length >= ETHERNET_LENGTH + 20 && u16(12) == ETHERTYPE_IP4 && (data[ETHERNET_LENGTH] & 0xf0) == 0x40) {
			ip = ETHERNET_LENGTH;
			ipLength = u16(ip + 2);
			protocol = data[ip + 9] & 0xff;
			// only the first fragment of a datagram carries the transport header
			if ((u16(ip + 6) & 0x1fff) == 0)
				transport = ip + (data[ip] & 0x0f) * 4;
		}
	}

	private int u16(int at) {
		return (data[at] & 0xff) << 8 | data[at + 1] & 0xff;
	}

	public boolean hasHeader(int id) {
		if (id == Ip4.ID)
			return ip >= 0;
		if (id == Tcp.ID)
			return transport >= 0 && protocol == 6 && data.length >= transport + 20;
		if (id == Udp.ID)
			return transport >= 0 && protocol == 17 && data.length >= transport + 8;
		return false;
	}

	/** Binds header to this frame; call hasHeader with the header's ID first. */
	public <T extends JHeader> T getHeader(T header) {
		if (header instanceof Ip4)
			header.bind(data, ip, ipLength);
		else
			header.bind(data, transport, ipLength - (transport - ip));
		return header;
	}

	public PcapHeader getCaptureHeader() {
		return header;
	}
}
