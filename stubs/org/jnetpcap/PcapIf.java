// Stand-in for jNetPcap's PcapIf, written for this project from its callers (Parser): one capture
// device as pcap4j lists it.
package org.jnetpcap;

public class PcapIf {

	private final String name, description;

	PcapIf(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
