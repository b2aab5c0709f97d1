package talroLor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class FilterTest {

	/**
	 * out picks the direction, with outgoing packets going from port 40000 to 5000. Flag index 7
	 * holds FIN, and 0x18 and 0x19 differ only in the FIN bit; UDP packets pass -1 and no flag
	 * array.
	 */
	private static Packet packet(boolean out, long time, boolean tcp, boolean fin) {
		boolean[] flags = new boolean[8];
		flags[7] = fin;
		String a = "127.0.0.1", b = "127.0.0.2";
		return new Packet(out ? 40000 : 5000, out ? 5000 : 40000, out ? a : b, out ? b : a, time, 200, 242, 0, 5, 64,
				tcp ? (fin ? 0x19 : 0x18) : -1, tcp ? flags : null, null);
	}

	@Test
	public void tcpConversationEndsWithFin() {
		ArrayList<Packet> list = new ArrayList<Packet>();
		list.add(packet(true, 1000, true, false));
		list.add(packet(false, 2000, true, false));
		// This packet carries FIN, so the first conversation ends after three packets.
		list.add(packet(true, 3000, true, true));
		// the same ports again after the FIN: a new conversation
		list.add(packet(true, 4000, true, false));
		list.add(packet(false, 5000, true, false));
		assertEquals(2, Filter.getConversations(list).size());
	}

	@Test
	public void udpConversationTimesOutAfterTheSetting() {
		ArrayList<Packet> list = new ArrayList<Packet>();
		list.add(packet(true, 0, false, false));
		list.add(packet(false, 1000000, false, false));
		// This packet comes one unit past the UDP timeout, so it opens a second conversation. The
		// first two packets, 1000000 apart, are expected to stay together.
		list.add(packet(true, 1000000 + readInputParameters.getUdp_timeout() + 1, false, false));
		assertEquals(2, Filter.getConversations(list).size());
	}
}
