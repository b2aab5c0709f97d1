/*
 * Splits the packets between two endpoints into a sender Flow and a receiver Flow, oriented by the
 * addresses given to the constructor. addPacket sends each packet to a Flow by matching its
 * addresses, records its timestamp and keeps the labels of the first packet. updateValues must
 * then run so each Flow computes its statistics before the byte ratio is taken. Ordering and
 * equality both come from getUniqueSignature, which includes packet counts, so the signature
 * changes once counts are updated.
 */
package talroLor;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class is a collection of two Flows between a pair s_ip:sport and
 * d_ip:dport
 */
public class Conversation implements Comparable<Conversation> {

    private Flow sender;
    private Flow receiver;

    private String sender_ip;
    private String receiver_ip;
    float updown_ratio;
    /**
     * These hold the header-size totals of the two Flows, not payload bytes.
     */
    int up_bytes, down_bytes;
    int sndr_port;
    int rcvr_port;
    boolean up_tcp;
    boolean down_tcp;
    /**
     * These are copied from the first packet added and are never updated afterwards.
     */
    boolean P2P, NONP2P;
    private boolean set;
    /**
     * A zero in first means no packet is recorded yet; last follows the most recent packet in
     * either direction.
     */
    long last;
    long first;
    int protocol;

    /**
     * Because this is a TreeSet, equal timestamps collapse into one entry and iteration runs in
     * ascending order.
     */
    SortedSet<Long> timestamps;
    int debug = 0;

    public Conversation(String sender, String receiver, int src, int dst,
	    boolean tcp) {
	this.sender_ip = sender;
	this.receiver_ip = receiver;

	this.setSender(new Flow(sender, receiver, src, dst, tcp));
	// The receiver Flow gets the endpoints swapped, so each Flow's source is the side that sends
	// its packets.
	this.setReceiver(new Flow(receiver, sender, dst, src, tcp));

	this.sndr_port = src;
	this.rcvr_port = dst;
	set = false;
	this.last = 0;
	this.first = 0;
	timestamps = new TreeSet<Long>();
	// 6 and 17 are the IP protocol numbers for TCP and UDP.
	if (tcp)
	    protocol = 6;
	else
	    protocol = 17;
    }

    public int compareTo(Conversation arg0) {
	if (getUniqueSignature().equals(arg0.getUniqueSignature())) {
	    return 0;
	} else {
	    return getUniqueSignature().compareTo(arg0.getUniqueSignature());
	}
    }

    /**
     * This takes a Conversation, so it overloads rather than overrides Object.equals.
     */
    public boolean equals(Conversation c) {
	if (this.getUniqueSignature().equals(c.getUniqueSignature()))
	    return true;
	return false;
    }

    public void addPacket(Packet p) {
	debug++;
	if (!set) {
	    // Remember the class of the first packet
	    P2P = p.isP2p();
	    NONP2P = p.isNonP2P();

	    set = true;
	}
	// Packets that match neither direction are reported on stderr and dropped.
	if (p.getSrc_ip().equals(sender_ip)
		&& p.getDst_ip().equals(receiver_ip)) {
	    this.getSender().addPacket(p);
	    timestamps.add(p.getTimestamp());

	    last = p.getTimestamp();
	    if (first == 0) {
		first = p.getTimestamp();
	    }
	} else if (p.getSrc_ip().equals(receiver_ip)
		&& p.getDst_ip().equals(sender_ip)) {
	    // The constructor always sets a receiver, so this runs only after setReceiver(null); the
	    // packet's own ports are used because its source is the receiver.
	    if (this.getReceiver() == null) {
		this.setReceiver(new Flow(receiver_ip, sender_ip, p
			.getSrc_port(), p.getDst_port(), p.isTcp()));
	    }
	    this.getReceiver().addPacket(p);
	    timestamps.add(p.getTimestamp());
	    last = p.getTimestamp();
	    if (first == 0) {
		first = p.getTimestamp();
	    }
	} else
	    System.err.println("Wrong Packet!!!");
    }

    public void updateValues() {
	if (this.getSender() == null || this.getReceiver() == null)
	    return;
	else {
	    this.getSender().updateValues();
	    this.getReceiver().updateValues();
	    up_bytes = this.getSender().hdr_size_total;
	    down_bytes = this.getReceiver().hdr_size_total;
	    // The smaller total is divided by the larger, so the result lies between 0 and 1. For
	    // example, 400 up and 100 down give 0.25, and 0 and 0 give NaN.
	    updown_ratio = (float) Math.min(up_bytes, down_bytes)
		    / Math.max(down_bytes, up_bytes);
	}
    }

    public Flow getSender() {
	return sender;
    }

    public void setSender(Flow sender) {
	this.sender = sender;
    }

    public Flow getReceiver() {
	return receiver;
    }

    public String getSenderIp() {
	return sender_ip;
    }

    public String getDestinationIp() {
	return receiver_ip;
    }

    public void setReceiver(Flow receiver) {
	this.receiver = receiver;
    }

    public String getConvSignature() {

	if (sndr_port > rcvr_port)
	    return sender_ip + "," + receiver_ip + "," + sndr_port + ","
		    + rcvr_port + "," + this.getSender().type + ","
		    + (this.getSender().count + this.getReceiver().count);
	else if (sender_ip.compareTo(receiver_ip) > 0)
	    return receiver_ip + "," + sender_ip + "," + rcvr_port + ","
		    + sndr_port + "," + this.getReceiver().type + ","
		    + (this.getSender().count + this.getReceiver().count);
	else
	    return sender_ip + "," + receiver_ip + "," + sndr_port + ","
		    + rcvr_port + "," + this.getSender().type + ","
		    + (this.getSender().count + this.getReceiver().count);
    }

    public String getUniqueSignature() {
	// The first timestamp is appended with no separator.
	return this.getConvSignature() + Long.toString(first);
    }

    /**
     * Call this only after updateValues, which reads the buffered packets that this clears.
     */
    public void freeSpace() {
	sender.freeSpace();
	receiver.freeSpace();
    }

    public SortedSet<Long> getTimestamps() {
	return timestamps;
    }

}
