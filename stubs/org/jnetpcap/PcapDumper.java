// Stand-in for jNetPcap's PcapDumper, written for this project from its callers (Parser): writes
// records through pcap4j with the time and bytes they were read with.
package org.jnetpcap;

import org.jnetpcap.nio.JBuffer;

public class PcapDumper {

	private final org.pcap4j.core.PcapDumper dumper;

	PcapDumper(org.pcap4j.core.PcapDumper dumper) {
		this.dumper = dumper;
	}

	public void dump(PcapHeader header, JBuffer buffer) {
		try {
			dumper.dumpRaw(buffer.getByteArray(), header.timestamp);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write record: " + e.getMessage(), e);
		}
	}

	public void close() {
		dumper.close();
	}
}
