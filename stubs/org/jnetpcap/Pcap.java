// Stand-in for jNetPcap's Pcap, written for this project from its callers (Parser). It hands the
// capture file and device work on to pcap4j, which uses the system's libpcap.
package org.jnetpcap;

import java.io.EOFException;
import java.util.List;

import org.jnetpcap.nio.JBuffer;
import org.jnetpcap.packet.PcapPacket;
import org.jnetpcap.packet.PcapPacketHandler;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.core.Pcaps;

public class Pcap {

	public static final int LOOP_INFINITE = -1;
	public static final int NOT_OK = -1;

	private final PcapHandle handle;

	private Pcap(PcapHandle handle) {
		this.handle = handle;
	}

	/** Opens a capture file; returns null with the reason in errbuf when it cannot be read. */
	public static Pcap openOffline(String fname, StringBuilder errbuf) {
		try {
			return new Pcap(Pcaps.openOffline(fname));
		} catch (Exception e) {
			errbuf.append(e.getMessage());
			return null;
		}
	}

	/** Fills alldevs in libpcap's order; returns NOT_OK with the reason in errbuf on failure. */
	public static int findAllDevs(List<PcapIf> alldevs, StringBuilder errbuf) {
		try {
			for (PcapNetworkInterface dev : Pcaps.findAllDevs())
				alldevs.add(new PcapIf(dev.getName(), dev.getDescription()));
			return 0;
		} catch (Exception e) {
			errbuf.append(e.getMessage());
			return NOT_OK;
		}
	}

	private interface RecordHandler {
		void next(PcapHeader header, byte[] data);
	}

	/** Reads cnt records (all of them for a negative cnt); returns 0 at the end, NOT_OK on error. */
	private int loop(int cnt, RecordHandler handler) {
		try {
			for (int n = 0; cnt < 0 || n < cnt; n++) {
				byte[] data;
				try {
					data = handle.getNextRawPacketEx();
				} catch (EOFException end) {
					break;
				}
				handler.next(new PcapHeader(handle.getTimestamp(), handle.getOriginalLength()), data);
			}
			return 0;
		} catch (Exception e) {
			System.err.println("Error while reading capture: " + e.getMessage());
			return NOT_OK;
		}
	}

	public <T> int loop(int cnt, PcapPacketHandler<T> handler, T user) {
		return loop(cnt, (header, data) -> handler.nextPacket(new PcapPacket(header, data), user));
	}

	public <T> int loop(int cnt, JBufferHandler<T> handler, T user) {
		return loop(cnt, (header, data) -> handler.nextPacket(header, new JBuffer(data), user));
	}

	/** Opens a capture file for writing with this capture's link type. */
	public PcapDumper dumpOpen(String fname) {
		try {
			return new PcapDumper(handle.dumpOpen(fname));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot open " + fname + " for writing: " + e.getMessage(), e);
		}
	}

	public void close() {
		handle.close();
	}
}
