// Stand-in for jNetPcap's JBuffer, written for this project from its callers (Parser): the bytes
// of one capture record.
package org.jnetpcap.nio;

public class JBuffer {

	protected final byte[] data;

	public JBuffer(byte[] data) {
		this.data = data;
	}

	public byte[] getByteArray() {
		return data;
	}
}
