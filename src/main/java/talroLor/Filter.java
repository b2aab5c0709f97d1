package talroLor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class filters conversations and packets according to heuristics.
 */
public class Filter {

    /**
     * This method filters packets according to certain ips and ports.
     * 
     * @param plist
     *            -Contains list of packets in a live capture,
     * @return filtered list of packets
     * @Heuristic:1 Packets using ports of common LAN services are deleted.
     * @Heuristic:2 Packets sent to broadcast/multicast addresses are deleted.
     */
    public static ArrayList<Packet> filterPackets(ArrayList<Packet> plist) {
	ArrayList<Packet> out = new ArrayList<Packet>();
	ArrayList<Integer> wlist = new ArrayList<Integer>();

	// ports used by traditional lan services.
	wlist.add(53);
	wlist.add(67);
	wlist.add(68);
	wlist.add(135);
	wlist.add(137);
	wlist.add(138);
	wlist.add(139);
	wlist.add(264);
	// port used by upnp
	wlist.add(1900);
	// port used by mDNS responder
	wlist.add(5353);
	// port used by LLMNR
	wlist.add(5355);
	// port used by IPV6-CLIENT
	wlist.add(546);
	// port used by SYSLOG
	wlist.add(514);
	// port used by ECHO
	wlist.add(7);
	// port used by NTP
	wlist.add(123);
	wlist.add(17500);
	wlist.add(3544);
	// port used by SNMP
	wlist.add(161);
	wlist.add(6060);

	for (Packet p : plist) {
	    // A packet is dropped if either port is listed; only the destination address is checked
	    // for broadcast or multicast prefixes.
	    if ((wlist.contains(p.getDst_port()))
		    || (wlist.contains(p.getSrc_port()))
		    || (p.getDst_ip().startsWith("255.255.255."))
		    || (p.getDst_ip().startsWith("239.255.255.")))
		continue;

	    else
		out.add(p);
	}

	return out;
    }

    // Not used: the gap after which a UDP packet starts a new conversation is
    // readInputParameters.getUdp_timeout()
    static long udpTimeOut = 6000000000l;

    /**
     * This method groups the filtered packets into conversations.
     * 
     * @param list
     *            -Contains list of packets in a live capture,
     * @return set of conversations
     */
    public static Set<Conversation> getConversations(ArrayList<Packet> list) {
	ArrayList<Packet> plist = filterPackets(list);
	HashSet<Conversation> cset = new HashSet<Conversation>();

	Map<String, Conversation> ConvMap = new HashMap<String, Conversation>();

	for (Packet p : plist) {
	    // Open conversations are looked up by the packet's signature, so both directions of a pair
	    // must yield the same key.
	    if (ConvMap.containsKey(p.getConvSignature())) {

		// If it is TCP then check if FIN/RST is set
		if (p.isTcp()
			&& (p.getTcp_flag()[7] || p.getTcp_flag()[5])) {
		    ConvMap.get(p.getConvSignature()).addPacket(p);
		    ConvMap.remove(p.getConvSignature());
		    continue;
		} else if (!p.isTcp()) {

		    // Otherwise it is UDP. See if the conversation is timed out
		    if ((p.getTimestamp() - ConvMap.get(p.getConvSignature()).last) > readInputParameters.getUdp_timeout()) {
			// The timed-out conversation stays in cset; only the new one replaces it in the map.
			ConvMap.remove(p.getConvSignature());
			// Start a new conversation with this packet
			Conversation c = new Conversation(p.getSrc_ip(),
				p.getDst_ip(), p.getSrc_port(), p.getDst_port(),
				p.isTcp());
			c.addPacket(p);
			// cset holds every conversation ever created, including closed and timed-out ones.
			cset.add(c);
			ConvMap.put(p.getConvSignature(), c);
		    } else {
			// If not, add
			ConvMap.get(p.getConvSignature()).addPacket(p);
			continue;
		    }
		} else {
		    // Else we just keep adding packets to the conversation
		    ConvMap.get(p.getConvSignature()).addPacket(p);
		    continue;
		}
	    } else {
		// Ignore packets with FIN/RST
		if ((p.isTcp()) && (p.getTcp_flag()[7] || (p.getTcp_flag()[5]))) {
		    continue;
		    // Else this is the first packet of a novel conversation.
		    // Create one
		} else {
		    Conversation c = new Conversation(p.getSrc_ip(),
			    p.getDst_ip(), p.getSrc_port(), p.getDst_port(),
			    p.isTcp());

		    // Add Packet to it
		    c.addPacket(p);

		    // Insert It. Add it to Conversation Map
		    cset.add(c);
		    ConvMap.put(p.getConvSignature(), c);
		}
	    }
	}
	// Update all values of each conversation
	for (Conversation co : cset) {
	    // Statistics are computed only after all packets are assigned; freeSpace then drops the
	    // packet lists, but counts and derived values remain.
	    co.updateValues();
	    // Free space occupied by ArrayLists
	    co.freeSpace();
	}

	return cset;
    }

    /**
     * This method filters conversations.
     * 
     * @param cset
     *            -Contains set of conversations,
     * @return filtered set of Conversations
     * @Heuristic:1 Any Flow having a negative minimum packet size is
     *              discarded.
     * @Heuristic:2 Any Flow having less than or equal to one packet in both the
     *              direction is discarded.
     */
    public static Set<Conversation> filterConversations(Set<Conversation> cset) {
	ArrayList<Conversation> remove = new ArrayList<Conversation>();
	for (Conversation c : cset) {
	    // type only holds the literals set in Flow's constructor, so == matches them here.
	    if(c.getSender().type == "TCP" && c.getReceiver().type == "TCP"){
	    if (c.getSender() == null
		    || c.getReceiver() == null
		    || c.getSender().min_packet_size < 0
		    || c.getReceiver().min_packet_size < 0
		    || (c.getSender().count < 2 && c.getReceiver().count < 2)) {
		remove.add(c);
	    }
	    } else if(c.getSender().type == "UDP" || c.getReceiver().type == "UDP"){
		if (c.getSender() == null
			   || c.getReceiver() == null
			   || c.getSender().min_packet_size < 0
			   || c.getReceiver().min_packet_size < 0
			   || (c.getSender().count < 2 && c.getReceiver().count < 2)) {
		    
		    remove.add(c);
		}
	    }
	}
	// Removal is deferred so the set is not modified while being iterated.
	cset.removeAll(remove);

	return cset;
    }

}
