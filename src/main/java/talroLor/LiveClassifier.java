/*
 * Batch-classifies the .pcap captures in one directory as P2P or non-P2P traffic with two
 * serialized Weka models, writing one CSV per model and one filtered capture per input file.
 * classify() takes the files in name order. For each file it parses packets through Parser, groups
 * and prunes them into conversations through Filter, turns each conversation into a one-row Weka
 * dataset through ArffWriter, and labels it first with the BayesNet model and then with the
 * Stacking model. Conversations whose sender and receiver counts both exceed 2 become CSV rows.
 * The timestamps of every conversation go to Parser.dumpTofile, and then the input capture is
 * deleted.
 */
package talroLor;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import weka.classifiers.bayes.BayesNet;
import weka.classifiers.meta.Stacking;
import weka.core.SerializationHelper;

public class LiveClassifier {

	/**
	 * Paths are joined by plain string concatenation, so csvput_path and output_path need their
	 * own trailing separator; for example, csvput_path "csv/" and file "a.pcap" give
	 * "csv/a.pcap_ensem.csv".
	 */
	String input_path, output_path, model_path_ensem, model_path_single, csvput_path, oldCap_dir;
	/**
	 * Number of input files fully processed; classify() raises it by one per file alongside
	 * flowCount and never resets it, so it keeps counting across repeated calls.
	 */
	int fnum;

	String dbPath;
	int flowCount = 0;

	/**
	 * Only stores the paths; no file is opened and no model is read until classify() runs.
	 */
	public LiveClassifier(String in, String out, String model_path_ensem, String model_path_single, String csvout,
			String oldcaps, String bdpath) {
		this.input_path = in;
		this.output_path = out;
		this.csvput_path = csvout;
		this.oldCap_dir = oldcaps;
		this.dbPath = bdpath;

		this.model_path_ensem = model_path_ensem;
		this.model_path_single = model_path_single;

	}

	/**
	 * Works on the snapshot of .pcap files present when called, one at a time, so files arriving
	 * during the run wait for the next call. An exception from model loading, parsing or
	 * classification propagates and stops the remaining files, while a failed CSV append is only
	 * printed.
	 */
	public void classify() throws Exception {

		System.out.println("Classifier Started");
		ArrayList<File> completed = new ArrayList<File>();

		ArrayList<String> predN = new ArrayList<String>();
		ArrayList<String> predTr = new ArrayList<String>();

		System.out.println("Input Dir: " + input_path);
		File dir = new File(input_path); // parent dir
		File csvputDir = new File(csvput_path);
		String csvOutFilePathName_ensem;
		String csvOutFilePathName_single;
		String tab_ensem = "flow_ensem";
		String tab_single = "flow_tbl";
		FileWriter fileWriter_ensem;
		FileWriter fileWriter_single;
		int numOfFiles = 0;
		int numofCsvFiles = 0;
		// Only names ending exactly in ".pcap" are taken, case-sensitively, so "x.PCAP" is
		// skipped. If input_path is missing or not a directory, listFiles returns null and
		// wrapping it in a list below throws NullPointerException.
		File[] found = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".pcap");
			}
		});

		// Sorted, duplicate-free set of capture timestamps for the current file only; it is filled
		// during the ensemble pass and cleared after the dump so one file's timestamps never reach
		// the next file's output.
		SortedSet<Long> timestamps = new TreeSet<Long>();

		ArrayList<File> foundFiles = new ArrayList<File>(Arrays.asList(found));
		// Plain string order of the names, so numbered files need zero padding to run in numeric
		// order; for example, "cap10.pcap" comes before "cap2.pcap".
		Collections.sort(foundFiles, new Comparator<File>() {
			public int compare(File o1, File o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		numOfFiles = foundFiles.size();

		for (File f : foundFiles) { // for each file

			System.out.println("Nuber of Files On Dir: " + numOfFiles);

			// One CSV per model per capture, for example "csv/" plus "a.pcap" gives
			// "csv/a.pcap_ensem.csv" and "csv/a.pcap_single.csv".
			csvOutFilePathName_ensem = csvput_path + f.getName() + "_ensem" + ".csv";
			csvOutFilePathName_single = csvput_path + f.getName() + "_single" + ".csv";

			File csvFile_ensem = new File(csvOutFilePathName_ensem);
			File csvFile_single = new File(csvOutFilePathName_single);
			// The writers below open in append mode, so removing old CSVs here is what keeps a
			// rerun on the same capture name from adding rows after the previous run's rows.
			if (csvFile_ensem.exists()) {
				csvFile_ensem.delete();
			}

			if (csvFile_single.exists()) {
				csvFile_single.delete();
			}

			System.out.println("CsvputDir Path of Ensem: " + csvOutFilePathName_ensem);

			System.out.println("CsvputDir Path of Single: " + csvOutFilePathName_single);

			System.out.println(f.getName() + "  " + f.length() + " bytes");

			fileWriter_ensem = new FileWriter(csvOutFilePathName_ensem, true);
			fileWriter_single = new FileWriter(csvOutFilePathName_single, true);

			System.out.println("Classifying" + f.getName());

			System.out.println("Reading Classifiers...!");

			// Both models are deserialized again for every file. The casts need the files to hold
			// exactly a Stacking and a BayesNet, or a ClassCastException ends the run.
			Stacking cls_ensem = (Stacking) SerializationHelper.read(model_path_ensem);
			BayesNet cls_single = (BayesNet) SerializationHelper.read(model_path_single);

			// Parser is given the bare file name plus input_path. getConversations groups the
			// packets, and filterConversations returns the set that both model passes below
			// iterate.
			ArrayList<Packet> pkt = Parser.Parse(f.getName(), input_path);
			Set<Conversation> conList = Filter.getConversations(pkt);
			conList = Filter.filterConversations(conList);

			System.out.println("Final Conv Ips: " + conList.size());
			System.out.println("**********************************");

			for (Conversation c : conList) {

				// classifyInstance returns the index of the predicted class value. Index 1 is
				// written as NONP2P and every other index as P2P, so the labels depend on the
				// class attribute order in the instance ArffWriter builds.
				double Nonp2p = cls_single.classifyInstance(ArffWriter.ConvertConversation(c).firstInstance());

				if (Nonp2p == 1) {

					// Conversations with 2 or fewer on either side are classified but not written;
					// for example, sender count 3 with receiver count 2 gives no row.
					if (c.getSender().count > 2 && c.getReceiver().count > 2)

					{
						try {
							// Row layout, 20 columns: sender IP, sender port, destination IP,
							// receiver port, protocol, then sender and receiver pairs of count,
							// entropy_pkt, flow_duration, hdr_size_total, min, max and average
							// packet size, and finally the label.
							fileWriter_single.append(c.getSenderIp());
							fileWriter_single.append(",");
							fileWriter_single.append(Integer.toString(c.sndr_port));
							fileWriter_single.append(",");
							fileWriter_single.append(c.getDestinationIp());
							fileWriter_single.append(",");
							fileWriter_single.append(Integer.toString(c.rcvr_port));
							fileWriter_single.append(",");
							fileWriter_single.append(Integer.toString(c.protocol));
							fileWriter_single.append(",");
							fileWriter_single.append(Integer.toString(c.getSender().count));
							fileWriter_single.append(",");
							fileWriter_single.append(Integer.toString(c.getReceiver().count));
							fileWriter_single.append(",");
							fileWriter_single.append(Double.toString(c.getSender().entropy_pkt));
							fileWriter_single.append(",");
							fileWriter_single.append(Double.toString(c.getReceiver().entropy_pkt));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getSender().flow_duration));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getReceiver().flow_duration));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getSender().hdr_size_total));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getReceiver().hdr_size_total));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getSender().min_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getReceiver().min_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getSender().max_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getReceiver().max_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getSender().avg_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getReceiver().avg_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append("NONP2P");
							fileWriter_single.append("\n");

						} catch (IOException ex) {

							// A failed append is printed and the loop continues with the next
							// conversation.
							ex.printStackTrace();

						}

					}

				} else {

					// Same row threshold and column order as the NONP2P branch; only the label
					// differs.
					if (c.getSender().count > 2 && c.getReceiver().count > 2) {
						try {

							fileWriter_single.append(c.getSenderIp());
							fileWriter_single.append(",");
							fileWriter_single.append(Integer.toString(c.sndr_port));
							fileWriter_single.append(",");
							fileWriter_single.append(c.getDestinationIp());
							fileWriter_single.append(",");
							fileWriter_single.append(Integer.toString(c.rcvr_port));
							fileWriter_single.append(",");
							fileWriter_single.append(Integer.toString(c.protocol));
							fileWriter_single.append(",");
							fileWriter_single.append(Integer.toString(c.getSender().count));
							fileWriter_single.append(",");
							fileWriter_single.append(Integer.toString(c.getReceiver().count));
							fileWriter_single.append(",");
							fileWriter_single.append(Double.toString(c.getSender().entropy_pkt));
							fileWriter_single.append(",");
							fileWriter_single.append(Double.toString(c.getReceiver().entropy_pkt));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getSender().flow_duration));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getReceiver().flow_duration));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getSender().hdr_size_total));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getReceiver().hdr_size_total));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getSender().min_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getReceiver().min_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getSender().max_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getReceiver().max_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getSender().avg_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append(Float.toString(c.getReceiver().avg_packet_size));
							fileWriter_single.append(",");
							fileWriter_single.append("P2P");
							fileWriter_single.append("\n");

						} catch (IOException ex) {

							ex.printStackTrace();

						}

					}

				}

			}

			// Closing here flushes the single-model rows before the ensemble pass starts; the
			// ensemble writer stays open until after the capture dump.
			fileWriter_single.close();

			System.out.println("Final Conv Ips: " + conList.size());
			System.out.println("**********************************");

			System.out.println("Reading Ensemble Learning Model...!");

			for (Conversation c : conList) {

				// The conversation is converted to a Weka instance again here, and the same index
				// rule applies: 1 becomes NONP2P and any other index becomes P2P.
				double Nonp2p = cls_ensem.classifyInstance(ArffWriter.ConvertConversation(c).firstInstance());

				if (Nonp2p == 1) {

					if (c.getSender().count > 2 && c.getReceiver().count > 2)

					{
						try {
							fileWriter_ensem.append(c.getSenderIp());
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Integer.toString(c.sndr_port));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(c.getDestinationIp());
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Integer.toString(c.rcvr_port));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Integer.toString(c.protocol));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Integer.toString(c.getSender().count));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Integer.toString(c.getReceiver().count));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Double.toString(c.getSender().entropy_pkt));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Double.toString(c.getReceiver().entropy_pkt));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getSender().flow_duration));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getReceiver().flow_duration));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getSender().hdr_size_total));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getReceiver().hdr_size_total));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getSender().min_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getReceiver().min_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getSender().max_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getReceiver().max_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getSender().avg_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getReceiver().avg_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append("NONP2P");
							fileWriter_ensem.append("\n");

						} catch (IOException ex) {

							ex.printStackTrace();

						}

					}

				} else {

					if (c.getSender().count > 2 && c.getReceiver().count > 2) {
						try {

							fileWriter_ensem.append(c.getSenderIp());
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Integer.toString(c.sndr_port));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(c.getDestinationIp());
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Integer.toString(c.rcvr_port));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Integer.toString(c.protocol));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Integer.toString(c.getSender().count));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Integer.toString(c.getReceiver().count));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Double.toString(c.getSender().entropy_pkt));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Double.toString(c.getReceiver().entropy_pkt));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getSender().flow_duration));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getReceiver().flow_duration));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getSender().hdr_size_total));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getReceiver().hdr_size_total));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getSender().min_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getReceiver().min_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getSender().max_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getReceiver().max_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getSender().avg_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append(Float.toString(c.getReceiver().avg_packet_size));
							fileWriter_ensem.append(",");
							fileWriter_ensem.append("P2P");
							fileWriter_ensem.append("\n");

						} catch (IOException ex) {

							ex.printStackTrace();

						}

					}

				}

				// Runs for every conversation, whatever its label and whether or not it passed the
				// row threshold, so the dumped capture is not limited to the conversations written
				// to the CSVs.
				timestamps.addAll(c.getTimestamps());
			}

			// Counts files, not conversations: it rises once per capture.
			flowCount++;

			// dumpTofile receives the original capture's path, so this call has to come before
			// f.delete() below. The output name is output_path + "classified" + name; for example,
			// "out/" and "a.pcap" give "out/classifieda.pcap".
			Parser.dumpTofile(f.getPath(), output_path + "classified" + f.getName(), timestamps);

			// Emptying the per-file collections keeps the next iteration from mixing in this
			// file's packets, conversations or timestamps.
			pkt.clear();

			timestamps.clear();

			conList.clear();

			fnum++;

			completed.add(f);

			fileWriter_ensem.close();

			System.out.println("- - - - - - - - - - - - - - - - - - - - -");
			System.out.println("File removing from Dir: " + f.getName());

			// Deleting the processed capture keeps a later call from classifying it again; the
			// boolean result of delete is ignored.
			f.delete();
			System.out.println("- - - - - - - - - - - - - - - - - - - - -");
			// Counts down from the snapshot size, so the printed value is the number of snapshot
			// files still to process.
			numOfFiles = numOfFiles - 1;
			System.out.println("File has classified...!");
			System.out.println("File in filder: " + numOfFiles);

		} // for-each file

	}

}
