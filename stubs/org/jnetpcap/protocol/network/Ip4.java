// Stand-in for jNetPcap's Ip4, written for this project from its callers (Parser): reads the
// fields of an IPv4 header bound by PcapPacket.getHeader.
package org.jnetpcap.protocol.network;

import java.util.Arrays;

import org.jnetpcap.packet.JHeader;

public class Ip4 extends JHeader {

	public static final int ID = 2;

	public byte[] source() {
		return Arrays.copyOfRange(data, offset + 12, offset + 16);
	}

	public byte[] destination() {
		return Arrays.copyOfRange(data, offset + 16, offset + 20);
	}

	/** Header length in 32-bit words. */
	public int hlen() {
		return u8(0) & 0x0f;
	}

	/** The three flag bits. */
	public int flags() {
		return u8(6) >> 5;
	}

	public int ttl() {
		return u8(8);
	}

	/** Total length less the header length. */
	public int getPayloadLength() {
		return u16(2) - hlen() * 4;
	}
}
