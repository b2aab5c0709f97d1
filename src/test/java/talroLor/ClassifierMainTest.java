package talroLor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassifierMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * dumpcap is replaced by a script under the name that dumpCapModule runs, in the folder that
	 * pom.xml puts first on PATH for the tests; it records its arguments and captures nothing.
	 */
	@Test
	public void capturesOnTheTypedDeviceIntoTheFirstFolder() throws Exception {
		File bin = new File("target/fakebin");
		bin.mkdirs();
		File args = new File(bin, "args");
		args.delete();
		File dumpcap = new File(bin, "C:\\Program Files\\Wireshark\\dumpcap.exe");
		Files.writeString(dumpcap.toPath(),
				"#!/bin/sh\nd=$(dirname \"$0\")\nprintf '%s\\n' \"$@\" > \"$d/args.tmp\" && mv \"$d/args.tmp\" \"$d/args\"\n");
		dumpcap.setExecutable(true);

		File folder = tmp.newFolder("captures");
		InputStream console = System.in;
		try {
			// device #1 of the list that getDevice prints
			System.setIn(new ByteArrayInputStream("1\n".getBytes()));
			ClassifierMain.main(new String[] { folder.getPath() });
			for (int i = 0; i < 100 && !args.exists(); i++)
				Thread.sleep(100);
		} finally {
			System.setIn(console);
		}
		assertEquals(Arrays.asList("-b", "filesize:1024", "-i", "2", "-P", "-w", folder.getPath() + "/capture.pcap"),
				Files.readAllLines(args.toPath()));
	}
}
