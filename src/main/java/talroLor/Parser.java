/*
 * Reads pcap capture files through jNetPcap and turns records into Packet objects. It also copies
 * selected records into a new capture and lets the user pick a capture interface. Parse walks
 * every record of an offline file in a handler callback, keeps IPv4 TCP records with payload and
 * IPv4 UDP records, then sorts the list. dumpTofile replays a file and writes only records whose
 * microsecond timestamp appears in a given set. getDevice prints the interfaces numbered from 0
 * and reads the chosen index from standard input.
 */
package talroLor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jnetpcap.JBufferHandler;
import org.jnetpcap.Pcap;
import org.jnetpcap.PcapDumper;
import org.jnetpcap.PcapHeader;
import org.jnetpcap.PcapIf;
import org.jnetpcap.nio.JBuffer;
import org.jnetpcap.packet.PcapPacket;
import org.jnetpcap.packet.PcapPacketHandler;
import org.jnetpcap.protocol.network.Ip4;
import org.jnetpcap.protocol.tcpip.Tcp;
import org.jnetpcap.protocol.tcpip.Udp;

public class Parser {

	/**
	 * Opens name inside the folder path, which may end with a separator or not. Returns null if
	 * the file cannot be opened. Otherwise it returns IPv4 TCP packets that carry payload and all
	 * IPv4 UDP packets, sorted by Packet's natural order.
	 */
	public static ArrayList<Packet> Parse(String name, String path) {
		final StringBuilder errbuf = new StringBuilder();
		String file = new File(path, name).getPath();
		System.out.printf("Opening file for reading: %s\n", file);
		// On failure openOffline returns null and leaves the reason in errbuf, which is printed
		// before null goes back to the caller.
		final Pcap pcap = Pcap.openOffline(file, errbuf);
		if (pcap == null) {
			System.err
					.printf("Error while reading file for capture: " + errbuf.toString());
			return null;
		}
		final ArrayList<Packet> packetlist = new ArrayList<Packet>();
		// Runs once per record during pcap.loop and adds to packetlist directly, which is the same
		// list handed in as the user argument at the loop call.
		final PcapPacketHandler<ArrayList<Packet>> jpacketHandler = new PcapPacketHandler<ArrayList<Packet>>() {
			public void nextPacket(PcapPacket packet, ArrayList<Packet> user) {
				Tcp tcp = new Tcp();
				Ip4 ip = new Ip4();
				Udp udp = new Udp();
				if (packet.hasHeader(org.jnetpcap.protocol.network.Ip4.ID)) {
					packet.getHeader(ip);
					// TCP is tested first, so a record is checked for UDP only when it has no TCP
					// header; IPv4 records with neither are dropped.
					if (packet.hasHeader(org.jnetpcap.protocol.tcpip.Tcp.ID)) {
						packet.getHeader(tcp);
						if (tcp.getPayloadLength() > 0) {// payload not zero
							// groups tcp flags together
							boolean[] tcp_flag = new boolean[8];
							// Indexes 0 to 7 follow the TCP flag byte from its high bit to its low
							// bit, CWR down to FIN.
							tcp_flag[0] = tcp.flags_CWR();
							tcp_flag[1] = tcp.flags_ECE();
							tcp_flag[2] = tcp.flags_URG();
							tcp_flag[3] = tcp.flags_ACK();
							tcp_flag[4] = tcp.flags_PSH();
							tcp_flag[5] = tcp.flags_RST();
							tcp_flag[6] = tcp.flags_SYN();
							tcp_flag[7] = tcp.flags_FIN();
							// Create Packet
							Packet p = new Packet(tcp.source(),
									tcp.destination(), ipToString(ip.source()),
									ipToString(ip.destination()), packet
											.getCaptureHeader()
											.timestampInMicros(),
									ip.getPayloadLength(), packet
											.getCaptureHeader().wirelen(), ip
											.flags(), ip.hlen(), ip.ttl(), tcp
											.flags(), tcp_flag, null);
							packetlist.add(p);
						}
					}
					else if (packet.hasHeader(org.jnetpcap.protocol.tcpip.Udp.ID)) {
						// UDP packets pass -1 in place of the TCP flags byte and null for the flag
						// array, and are kept even with an empty payload.
						packet.getHeader(udp);
						// Create Packet
						Packet p = new Packet(udp.source(),
								udp.destination(), ipToString(ip.source()),
								ipToString(ip.destination()), packet
										.getCaptureHeader()
										.timestampInMicros(),
								ip.getPayloadLength(), packet
										.getCaptureHeader().wirelen(), ip
										.flags(), ip.hlen(), ip.ttl(), -1, null, null);
						packetlist.add(p);
					}
				}
			}

		};// end of the PcapPacketHandler class

		try {
			// LOOP_INFINITE reads until the file ends; the finally block closes the handle even if
			// the handler throws.
			pcap.loop(Pcap.LOOP_INFINITE, jpacketHandler, packetlist);
		} finally {
			pcap.close();
		}
		Collections.sort(packetlist);
		System.out.println("finished reading");

		return packetlist;
	}

	public static String ipToString(byte[] ip) {
		String ipa = "";
		for (int i = 0; i < 4; i++) {
			int b = ip[i] & 0x000000FF;
			ipa += Integer.toString(b);
			if (i < 3)
				ipa += ".";
		}
		return ipa;

	}

	/**
	 * Copies every record of input whose capture timestamp in microseconds equals one in times
	 * into output, skipping the rest; nothing is written if input cannot be opened.
	 */
	public static void dumpTofile(String input, String output,
			final SortedSet<Long> times) {
		final StringBuilder errbuf = new StringBuilder();
		SortedSet<Long> timestamps = new TreeSet<Long>(times);

		System.out.printf("Opening file for reading: %s%n", input);
		final Pcap pcap = Pcap.openOffline(input, errbuf);
		if (pcap == null) {
			System.err
					.printf("Error while reading file for capture: " + errbuf.toString());
			return;
		}
		final PcapDumper dumper = pcap.dumpOpen(output);

		JBufferHandler<PcapDumper> dumpHandler = new JBufferHandler<PcapDumper>() {
			public void nextPacket(PcapHeader header, JBuffer buffer,
					PcapDumper dumper) {
				// Matching is exact to the microsecond, so all records sharing a listed timestamp
				// are written.
				if (timestamps.contains(header.timestampInMicros()))
					dumper.dump(header, buffer);
			}
		};

		pcap.loop(Pcap.LOOP_INFINITE, dumpHandler, dumper);

		dumper.close();

		File file = new File(output);

		System.out.printf("%s file has %d bytes in it!\n", output,
				file.length());

		pcap.close();
	}
	/**
	 * Returns the typed index, counted from 0 as in the printed list, or 0 when no interfaces can
	 * be listed. Input that is not an integer, or end of input, makes parseInt throw
	 * NumberFormatException; a read error ends the process with status 1.
	 */
	public static int getDevice(){
		List<PcapIf> alldevs = new ArrayList<PcapIf>();  
		StringBuilder errbuf = new StringBuilder();  
		int r = Pcap.findAllDevs(alldevs, errbuf);  
		if (r == Pcap.NOT_OK || alldevs.isEmpty()) {  
		    System.err.printf("Can't read list of devices, error is %s", errbuf  
		        .toString());  
		    return 0;  
		}  

		System.out.println("Network devices found:");  
		  
		int i = 0;  
		for (PcapIf device : alldevs) { 
		    String description =  
		        (device.getDescription() != null) ? device.getDescription()  
		            : "No description available";  
		    System.out.printf("#%d: %s [%s]\n", i++, device.getName(), description);   
		} 
		System.out.println("Enter device index:");
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String ind = null;
		try {
			ind = br.readLine();
		} catch (IOException e) {
			System.out.println("Error!");
			System.exit(1);
		}
		return Integer.parseInt(ind); 
	}

}
