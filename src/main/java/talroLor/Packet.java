/*
 * Holds the header fields of one captured packet as plain values and gives string keys for
 * grouping packets by flow and by conversation. compareTo orders packets by timestamp, while
 * equals(Packet) matches on protocol, endpoints and timestamp. getFlowSignature keeps the two
 * directions of a connection apart, whereas getConvSignature gives both directions the same
 * string. getSize measures the object's Java serialized form.
 */
package talroLor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.jnetpcap.packet.JFlowKey;

public class Packet implements Comparable<Packet>, Serializable {

	private static final long serialVersionUID = 1L;
	private int src_port, dst_port;
	private String src_ip, dst_ip;
	private long timestamp;
	private int packet_size, hdr_size, ip_hlen;
	private int ip_ttl;
	private boolean tcp;
	private int tcp_flags;
	/**
	 * The constructor replaces this default with the caller's array, stored by reference and not
	 * copied, so later changes to that array show through getTcp_flag.
	 */
	private boolean[] tcp_flag = new boolean[8];
	/**
	 * p2p and nonp2p are independent flags, both false by default; nothing in this class keeps
	 * them mutually exclusive.
	 */
	private boolean p2p;
	private JFlowKey flowkey;
	private String jfkey;
	private boolean nonp2p;

	public Packet(int src_port, int dst_port, String src_ip, String dst_ip, long timestamp, int packet_size,
			int hdr_size, int ip_flags, int ip_hlen, int ip_ttl, int tcp_flags, boolean[] tcp_flag, String jFlowKey) {
		super();
		setSrc_port(src_port);
		setDst_port(dst_port);
		setSrc_ip(src_ip);
		setDst_ip(dst_ip);
		setTimestamp(timestamp);
		setPacket_size(packet_size);
		setHdr_size(hdr_size);

		setIp_hlen(ip_hlen);
		setIp_ttl(ip_ttl);
		this.tcp_flags = tcp_flags;
		setTcp_flag(tcp_flag);
		setJfkey(jFlowKey);
		// tcp_flags of -1 marks a non-TCP (UDP) packet
		if (tcp_flags == -1)
			setTcp(false);
		else
			setTcp(true);

	}

	@Override
	public String toString() {
		String out = "src_ip = " + getSrc_ip() + " dst_ip = " + getDst_ip() + " src_port = " + getSrc_port()
				+ " dst_port = " + getDst_port() + " tcp_flags = ";
		// Flags print in binary without leading zeros, so a value of 18 prints as "10010".
		if (tcp_flags != -1)
			out += Integer.toBinaryString(tcp_flags);
		else
			out += "udp";
		return out;
	}

	@Override
	public int compareTo(Packet arg0) {
		// The difference is cast to int, which can wrap for gaps beyond the int range, so the
		// clamps keep the sign right. For example, a gap of 4294967296 casts to 0, and Math.max
		// turns it into 1.
		if (getTimestamp() > arg0.getTimestamp()) {
			return Math.max(1, (int) (getTimestamp() - arg0.getTimestamp()));
		} else if (getTimestamp() < arg0.getTimestamp()) {
			return Math.min(-1, (int) (getTimestamp() - arg0.getTimestamp()));
		} else
			return 0;
	}

	/**
	 * Takes a Packet parameter, so it overloads rather than overrides Object.equals, and
	 * collections that call equals(Object) do not use it. Size, TTL and flags are ignored, and a
	 * null src_ip or dst_ip here throws.
	 */
	public boolean equals(Packet p) {
		if (tcp == p.tcp && src_ip.equals(p.src_ip) && dst_ip.equals(p.dst_ip) && src_port == p.src_port
				&& dst_port == p.dst_port && timestamp == p.timestamp)
			return true;
		else
			return false;
	}

	public int getSrc_port() {
		return src_port;
	}

	public void setSrc_port(int src_port) {
		this.src_port = src_port;
	}

	public int getDst_port() {
		return dst_port;
	}

	public void setDst_port(int dst_port) {
		this.dst_port = dst_port;
	}

	public String getSrc_ip() {
		return src_ip;
	}

	public void setSrc_ip(String src_ip) {
		this.src_ip = src_ip;
	}

	public String getDst_ip() {
		return dst_ip;
	}

	public void setDst_ip(String dst_ip) {
		this.dst_ip = dst_ip;
	}

	public int getHdr_size() {
		return hdr_size;
	}

	public void setHdr_size(int hdr_size) {
		this.hdr_size = hdr_size;
	}

	public int getIp_hlen() {
		return ip_hlen;
	}

	public void setIp_hlen(int ip_hlen) {
		this.ip_hlen = ip_hlen;
	}

	public boolean isTcp() {
		return tcp;
	}

	public void setTcp(boolean tcp) {
		this.tcp = tcp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	// stored size minus 14 bytes
	public int getPacket_size() {
		// For example, a stored 60 returns 46.
		return packet_size - 14;
	}

	public void setPacket_size(int packet_size) {
		this.packet_size = packet_size;
	}

	public int getIp_ttl() {
		return ip_ttl;
	}

	public void setIp_ttl(int ip_ttl) {
		this.ip_ttl = ip_ttl;
	}

	public boolean isP2p() {
		return p2p;
	}

	public void setP2p(boolean p2p) {
		this.p2p = p2p;
	}

	public boolean[] getTcp_flag() {
		return tcp_flag;
	}

	public void setTcp_flag(boolean[] tcp_flag) {
		this.tcp_flag = tcp_flag;
	}

	/**
	 * Direction-dependent: a reply packet with source and destination swapped gives a different
	 * string.
	 */
	public String getFlowSignature() {
		return src_ip + "," + dst_ip + "," + src_port + "," + dst_port;
	}

	// direction-independent key: higher port first, ties broken by IP order
	public String getConvSignature() {
		if (src_port > dst_port)
			return src_ip + "," + dst_ip + "," + src_port + "," + dst_port;
		else if (dst_port > src_port)
			return dst_ip + "," + src_ip + "," + dst_port + "," + src_port;
		else if (src_ip.compareTo(dst_ip) > 0)
			return dst_ip + "," + src_ip + "," + dst_port + "," + src_port;
		else
			return src_ip + "," + dst_ip + "," + src_port + "," + dst_port;
	}

	public JFlowKey getFlowkey() {
		return flowkey;
	}

	public void setFlowkey(JFlowKey flowkey) {
		this.flowkey = flowkey;
	}

	public String getJfkey() {
		return jfkey;
	}

	public void setJfkey(String jfkey) {
		this.jfkey = jfkey;
	}

	/**
	 * Returns the length of this object's Java serialization, including the flag array, the key
	 * string and the flowkey field, not the packet's size on the wire.
	 */
	public int getSize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(this);
		oos.close();
		return baos.size();
	}

	public boolean isNonP2P() {
		return nonp2p;
	}

	public void setNonP2P(boolean nonp2p) {
		this.nonp2p = nonp2p;
	}
}
