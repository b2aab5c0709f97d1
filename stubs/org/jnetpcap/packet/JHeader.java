// Part of the stand-in for jNetPcap, written for this project: the base of the protocol headers
// that PcapPacket.getHeader binds to the bytes of one frame.
package org.jnetpcap.packet;

public abstract class JHeader {

	protected byte[] data;
	/** Where the header starts in data, and how many bytes it and what it carries take. */
	protected int offset, length;

	void bind(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	protected int u8(int at) {
		return data[offset + at] & 0xff;
	}

	protected int u16(int at) {
		return u8(at) << 8 | u8(at + 1);
	}
}
