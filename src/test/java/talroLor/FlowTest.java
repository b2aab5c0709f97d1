/*
 * Checks the size and TTL extremes that Flow.updateValues derives from the packets added to a
 * flow.
 */
package talroLor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FlowTest {

	@Test
	public void minimumAndMaximumSizeCountTheFirstPacket() {
		Flow f = new Flow("127.0.0.1", "127.0.0.2", 40000, 5000, false);
		long time = 0;
		// Packet keeps the size as given and reads it 14 bytes smaller
		for (int size : new int[] { 314, 214, 114 })
			f.addPacket(new Packet(40000, 5000, "127.0.0.1", "127.0.0.2", time += 1000, size, size + 28, 0, 5, 64, -1,
					null, null));
		f.updateValues();
		// The sizes 314, 214 and 114 read as 300, 200 and 100, and the largest comes first. A
		// maximum of 300 shows the first packet is counted.
		assertEquals(300, f.max_packet_size);
		assertEquals(100, f.min_packet_size);
	}

	@Test
	public void minimumTtlOfATcpFlow() {
		Flow f = new Flow("127.0.0.1", "127.0.0.2", 40000, 5000, true);
		for (int ttl : new int[] { 64, 60 })
			f.addPacket(new Packet(40000, 5000, "127.0.0.1", "127.0.0.2", ttl, 114, 142, 0, 5, ttl, 24, null, null));
		f.updateValues();
		assertEquals(60, f.min_ttl);
		assertEquals(64, f.max_ttl);
	}
}
