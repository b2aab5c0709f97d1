// Stand-in for jNetPcap's PcapHeader, written for this project from its callers (Parser): the
// time and original length of one capture record.
package org.jnetpcap;

import java.sql.Timestamp;

public class PcapHeader {

	final Timestamp timestamp;
	private final int wirelen;

	public PcapHeader(Timestamp timestamp, int wirelen) {
		this.timestamp = timestamp;
		this.wirelen = wirelen;
	}

	/** Seconds × 1,000,000 + microseconds. */
	public long timestampInMicros() {
		return Math.floorDiv(timestamp.getTime(), 1000L) * 1000000L + timestamp.getNanos() / 1000;
	}

	/** The packet's length on the wire, before any capture truncation. */
	public int wirelen() {
		return wirelen;
	}
}
