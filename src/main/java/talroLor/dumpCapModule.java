package talroLor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The constructor starts a thread that runs dumpcap on a device chosen at the console.
 */
public class dumpCapModule implements Runnable {
	String dest = "D:\\pcaps\\";
	private String filename;

	public dumpCapModule(String dest, String filename) {
		this.filename = filename;
		this.dest = dest;
		// The thread is started last so that it sees dest and filename already assigned.
		new Thread(this).start();
		System.out.println("Tshark started");
	}

	@Override
	public void run() {
		try {
			int device = Parser.getDevice();
			Runtime rt = Runtime.getRuntime();
			Process proc = null;
			final String tshrkcmd = "C:\\Program Files\\Wireshark\\dumpcap.exe";

			// getDevice counts devices from 0 and dumpcap -i from 1.
			// -b filesize rotates to a new output file after that many kilobytes, and -P writes
			// pcap instead of pcapng. The config's filter is added with -f only when ignore_local
			// is set.
			if (readInputParameters.isIgnore_local()) {
				proc = rt.exec(new String[] { tshrkcmd, "-b",
						"filesize:" + Long.toString(readInputParameters.getFilesize()),"-f",readInputParameters.getFilter(),
						"-i", Integer.toString(device + 1), "-P", "-w",
						new File(dest, filename + ".pcap").getPath() });
			} else {
				proc = rt.exec(new String[] { tshrkcmd, "-b",
						"filesize:" + Long.toString(readInputParameters.getFilesize()),
						"-i", Integer.toString(device + 1), "-P", "-w",
						new File(dest, filename + ".pcap").getPath() });
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(
					proc.getErrorStream()));
			// Drains and shows the child's output, which dumpcap writes to stderr, so that it
			// cannot block on a full pipe before waitFor returns.
			String line = in.readLine();
			while (line != null) {
				System.out.println(line);
				line = in.readLine();
			}
			in.close();
			try {
				proc.waitFor();
			} catch (InterruptedException e) {
				System.out.println("waiting is over...!");
				e.printStackTrace();
			}

			System.out.println("Exit value is : " + proc.exitValue());
			proc.destroy();
		} catch (IOException e) {
			System.out.println("Exception on CommandExc class :" + e.toString());
			e.printStackTrace();
		}

		
	}
}
