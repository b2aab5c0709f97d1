// Stand-in for jNetPcap's JFlowKey, written for this project: Packet only uses it as a field type.
package org.jnetpcap.packet;

public class JFlowKey {
}
