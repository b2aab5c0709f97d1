// Stand-in for jNetPcap's Tcp, written for this project from its callers (Parser): reads the
// fields of a TCP header bound by PcapPacket.getHeader.
package org.jnetpcap.protocol.tcpip;

import org.jnetpcap.packet.JHeader;

public class Tcp extends JHeader {

	public static final int ID = 4;

	public int source() {
		return u16(0);
	}

	public int destination() {
		return u16(2);
	}

	/** Data bytes after the TCP header, as the IPv4 total length counts them. */
	public int getPayloadLength() {
		return length - (u8(12) >> 4) * 4;
	}

	/** The flag byte, CWR in the high bit to FIN in the low bit. */
	public int flags() {
		return u8(13);
	}

	private boolean flag(int bit) {
		return (flags() & bit) != 0;
	}

	public boolean flags_CWR() {
		return flag(0x80);
	}

	public boolean flags_ECE() {
		return flag(0x40);
	}

	public boolean flags_URG() {
		return flag(0x20);
	}

	public boolean flags_ACK() {
		return flag(0x10);
	}

	public boolean flags_PSH() {
		return flag(0x08);
	}

	public boolean flags_RST() {
		return flag(0x04);
	}

	public boolean flags_SYN() {
		return flag(0x02);
	}

	public boolean flags_FIN() {
		return flag(0x01);
	}
}
