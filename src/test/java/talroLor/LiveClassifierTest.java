package talroLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LiveClassifierTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * loopback.pcap was captured with dumpcap on lo: a TCP conversation 127.0.0.1:40001 to
	 * 127.0.0.2:5001 and a UDP one 127.0.0.1:40002 to 127.0.0.2:5002, four payload packets each way.
	 */
	@Test
	public void classifiesEveryCaptureInTheFolder() throws Exception {
		File in = tmp.newFolder("in"), out = tmp.newFolder("out"), csv = tmp.newFolder("csv");
		File capture = new File(in, "loopback.pcap");
		try (InputStream res = getClass().getResourceAsStream("/loopback.pcap")) {
			Files.copy(res, capture.toPath());
		}

		// the settings as ClassifierMain reads them, with the output folders in the temporary one and
		// the input folder named without a trailing separator
		readInputParameters.read();
		new LiveClassifier(in.getPath(), out.getPath() + "/", readInputParameters.getModel_ensem(),
				readInputParameters.getModel_single(), csv.getPath() + "/", readInputParameters.getOldCaps_dir(),
				readInputParameters.getdbPath()).classify();

		for (String model : new String[] { "_single", "_ensem" }) {
			List<String> rows = Files.readAllLines(new File(csv, "loopback.pcap" + model + ".csv").toPath());
			assertEquals(2, rows.size());
			assertTrue(rows.stream().anyMatch(r -> r.startsWith("127.0.0.1,40001,127.0.0.2,5001,6,4,4,")));
			assertTrue(rows.stream().anyMatch(r -> r.startsWith("127.0.0.1,40002,127.0.0.2,5002,17,4,4,")));
			for (String r : rows)
				assertTrue(r, r.split(",").length == 20 && r.matches(".*,(P2P|NONP2P)"));
		}
		assertTrue(new File(out, "classifiedloopback.pcap").length() > 24);
		assertFalse(capture.exists());
	}
}
