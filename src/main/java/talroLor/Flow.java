/*
 * Collects one direction of a conversation and derives its statistics. addPacket only buffers a
 * packet and records its timestamp. updateValues passes the buffer to updateValuesWithPackets,
 * which updates the counts, extremes and totals and moves the packets into packetlist. It then
 * recomputes the mean, variance and entropy of the size and gap lists through Statistics and
 * clears the buffer. freeSpace empties both packet lists but keeps the computed values.
 */
package talroLor;

import java.util.ArrayList;

/**
 * This class describes a flow in a conversation. There are two flows between a
 * pair $source_ip:s_port$ and $destination_ip:d_port$
 */
public class Flow {

    public String ipsrc, ipdst;
    public int count = 0, src_port = 0, dst_port = 0;
    public int total_data = 0, nonsyn_count = 0;

    long avg_iat = 0, max_iat = 0, min_iat = 0;
    int avg_hdr_size = 0, max_hdr_size = 0, min_hdr_size = 0;
    int avg_packet_size = 0, max_packet_size = 0, min_packet_size = 0;
    int psh_ratio = 0, psh_count;
    int max_ttl = 0, min_ttl = 0, avg_ttl = 0, ttl_sttd = 0;
    float pkt_siz_std = 0;
    long iat_std = 0;
    /**
     * These lists are never cleared, so the statistics cover every packet processed across all
     * updates.
     */
    ArrayList<Integer> ttl, pktsize, iat;

    float flow_duration = 0;
    public ArrayList<Packet> packetlist, templist;
    boolean tcp;
    String type;
    public boolean whitelist;
    public ArrayList<Integer> wlist;
    private boolean p2p;
    boolean classified = false;

    int hdr_size_total = 0, ttl_total = 0, pkt_size_total = 0;
    /**
     * times holds the previous packet's timestamp; it carries over between batches, so the first
     * gap of a later batch is measured from the end of the earlier one.
     */
    long iat_total = 0, times = 0, first = 0, last = 0;
    int protocol = 0;

    public long last_mod;
    int minTxPayloadLen;
    int maxTxPayloadLen = 0;
    float ttl_median = 0, pkt_siz_median = 0, iat_median = 0;
    float entropy_iat = 0, entropy_pkt = 0;

    public Flow(String s, String d, int si, int di, boolean tcp) {
	ttl = new ArrayList<Integer>();
	iat = new ArrayList<Integer>();
	pktsize = new ArrayList<Integer>();
	ipsrc = s;
	ipdst = d;
	src_port = si;
	dst_port = di;
	packetlist = new ArrayList<Packet>();
	this.tcp = tcp;
	if (tcp) {
	    type = "TCP";
	    protocol = 6;
	} else {
	    type = "UDP";
	    protocol = 17;
	}

	templist = new ArrayList<Packet>();
    }

    public void updateValuesWithPackets(ArrayList<Packet> plist) {
	for (Packet p : plist) {
	    count++;
	    hdr_size_total += p.getHdr_size();
	    pkt_size_total += p.getPacket_size();
	    pktsize.add(p.getPacket_size());
	    if (tcp) {
		ttl_total += p.getIp_ttl();
		ttl.add(p.getIp_ttl());
		max_ttl = Math.max(p.getIp_ttl(), max_ttl);
		// The minimum is seeded from the first packet, because 0 would otherwise always win; TTLs
		// are tracked only for TCP.
		if (count == 1)
		    min_ttl = p.getIp_ttl();
		min_ttl = Math.min(p.getIp_ttl(), min_ttl);
	    }
	    // The first packet seeds the size and header extremes and has no gap.
	    if (count == 1) {
		max_packet_size = p.getPacket_size();
		min_packet_size = p.getPacket_size();
		max_hdr_size = p.getHdr_size();
		min_hdr_size = p.getHdr_size();
		first = p.getTimestamp();
	    } else {
		// The gap is narrowed to int before it is stored; the second packet seeds both gap
		// extremes.
		iat.add((int) (p.getTimestamp() - times));
		if (count == 2) {
		    min_iat = p.getTimestamp() - times;
		    max_iat = p.getTimestamp() - times;
		} else {
		    max_iat = Math.max((p.getTimestamp() - times), max_iat);
		    min_iat = Math.min((p.getTimestamp() - times), min_iat);
		}
		max_packet_size = Math.max(p.getPacket_size(), max_packet_size);
		min_packet_size = Math.min(p.getPacket_size(), min_packet_size);

	    }
	    times = p.getTimestamp();
	    packetlist.add(p);
	}
	// For timestamps 1,000,000 and 3,500,000 the span is 2,500,000, which gives a flow_duration of
	// 2.5.
	iat_total = times - first;
	flow_duration = iat_total;
	flow_duration = flow_duration / 1000000;
	// A first call with an empty batch leaves count at 0 and skips the statistics.
	if (count >= 1) {
	    // iat_std and pkt_siz_std hold whatever Statistics.getVar returns.
	    iat_std = Statistics.getVar(iat);

	    pkt_siz_std = Statistics.getVar(pktsize);
	    avg_iat = (long) Statistics.getMean(iat);
	    avg_packet_size = (int) Statistics.getMean(pktsize);
	    entropy_iat = Statistics.getEntropy(iat);
	    entropy_pkt = Statistics.getEntropy(pktsize);
	}

	total_data = pkt_size_total;
    }

    public void addPacket(Packet p) {
	// Nothing is counted here; statistics change only when updateValues runs.
	templist.add(p);
	last = p.getTimestamp();
    }

    public void updateValues() {

	updateValuesWithPackets(templist);
	// Clearing the buffer stops a later update from counting the same packets twice.
	templist.clear();
    }

    public boolean isP2p() {
	return p2p;
    }

    public void setP2p(boolean p2p) {
	this.p2p = p2p;
	// Only packets still in packetlist get the label, so after freeSpace none are updated.
	for (Packet p : packetlist)
	    p.setP2p(p2p);
    }

    public boolean equals(Flow f) {
	if (this.tcp == f.tcp && ipsrc.equals(f.ipsrc) && ipdst.equals(f.ipdst)
		&& src_port == f.src_port && dst_port == f.dst_port
		&& last == f.last && packetlist.equals(f.packetlist))
	    return true;
	else
	    return false;
    }

    public void freeSpace() {
	packetlist.clear();
	templist.clear();

    }

    public int compareTo(String receiver_ip) {
	// Returns 0 for any argument.
	return 0;
    }

}
