/*
 * Holds program settings in static fields and fills them from config.xml with a SAX parser. read()
 * must run before the getters return configured values; until then strings are null, filesize is
 * 0, udp_timeout keeps 6000000 and ignore_local stays false. The handler keeps one boolean per
 * recognised element. startElement raises the flag for the element name, matched
 * case-insensitively, and the next characters callback stores that text through a setter and
 * lowers the flag. Other classes read the results through the static getters, such as
 * dumpCapModule when it builds its dumpcap command.
 */
package talroLor;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class readInputParameters {

	private static String input_dir;
	private static String output_dir;
	private static String fname;
	private static String append;
	private static String model_namepath_ensem;
	private static String model_namepath_single;
	private static String filter;
	private static String csvput_dir;
	private static String oldcaps;
	private static String dbpath;
	private static long filesize;
	/**
	 * Kept when config.xml has no udp_timeout element.
	 */
	private static long udp_timeout = 6000000;
	/**
	 * Set to true by the mere presence of an ignore_local element, whatever its text.
	 */
	private static boolean ignore_local = false;


	public static void read() {

		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities from the config file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();

			// The handler's fields shadow the static fields of the same names, so inside it names
			// like fname and output_dir refer to these flags; stored values go through the static
			// setters.
			DefaultHandler handler = new DefaultHandler() {
				boolean input_dir = false;
				boolean output_dir = false;
				boolean csvput_dir = false;
				boolean oldCaps_dir = false;
				boolean dbPath = false;
				boolean fname = false;
				boolean append = false;
				boolean model_name_path_ensem = false;
				boolean model_name_path_single = false;
				boolean f_size = false;
				boolean udp_timeout = false;
				boolean ignoreLocal = false;

				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {

					System.out.println("Start Element :" + qName);

					if (qName.equalsIgnoreCase("output_dir")) {
						output_dir = true;
					}
					if (qName.equalsIgnoreCase("csvput_dir")) {
						csvput_dir = true;
					}
					if (qName.equalsIgnoreCase("oldCaps_dir")) {
						oldCaps_dir = true;
					}
					if (qName.equalsIgnoreCase("dbPath")) {
						dbPath = true;
					}

					if (qName.equalsIgnoreCase("fname")) {

						fname = true;
					}
					if (qName.equalsIgnoreCase("append")) {
						append = true;
					}

					if (qName.equalsIgnoreCase("model_name_path_ensem")) {
						model_name_path_ensem = true;
					}
					if (qName.equalsIgnoreCase("model_name_path_single")) {
						model_name_path_single = true;
					}
					if (qName.equalsIgnoreCase("file_size")) {
						f_size = true;
					}
					if (qName.equalsIgnoreCase("udp_timeout")) {
						udp_timeout = true;
					}
					// Unlike the other elements, ignore_local changes state at once: it turns
					// ignore_local on, and its text, stored at the next characters call, becomes
					// the capture filter.
					if (qName.equalsIgnoreCase("ignore_local")) {
						readInputParameters.setIgnore_local(true);
						ignoreLocal = true;
					}
				}

				public void endElement(String uri, String localName,
						String qName) throws SAXException {

					System.out.println("End Element :" + qName);

				}
				

				// Only the first characters call after a start tag is stored, because each flag is
				// cleared right after use. An element with no text, such as <fname/>, leaves its
				// flag raised, so the next text the parser reports, often whitespace between tags,
				// is stored instead.
				public void characters(char ch[], int start, int length)
						throws SAXException {

					if (output_dir) {
						readInputParameters.setOutput_dir(new String(ch, start, length));
						System.out.println("output_dir : "
								+ readInputParameters.getOutput_dir());
						output_dir = false;
					}
					if (csvput_dir) {
						readInputParameters.setCsvput_dir(new String(ch, start, length));
						System.out.println("csvput_dir : "
								+ readInputParameters.getCsvput_dir());
						csvput_dir = false;
					}
					if (oldCaps_dir) {
						readInputParameters.setOldCaps_dir(new String(ch, start, length));
						System.out.println("oldCaps_dir : "
								+ readInputParameters.getOldCaps_dir());
						oldCaps_dir = false;
					}
					if (dbPath) {
						readInputParameters.setdbPath(new String(ch, start, length));
						System.out.println("DataBase Path : "
								+ readInputParameters.getdbPath());
						dbPath = false;
					}
					if (fname) {
						setFname(new String(ch, start, length));
						System.out.println("fname : " + readInputParameters.getFname());
						fname = false;
					}

					if (append) {
						readInputParameters.setAppend(new String(ch, start, length));
						System.out.println("append : "
								+ readInputParameters.getAppend());
						append = false;
					}

					if (model_name_path_ensem) {
						readInputParameters.setModel_ensem(new String(ch, start, length));
						System.out.println("model_name_path_ensem : "
								+ readInputParameters.getModel_ensem());
						model_name_path_ensem = false;
					}

					if (model_name_path_single) {
						readInputParameters.setModel_single(new String(ch, start, length));
						System.out.println("model_name_path_single : "
								+ readInputParameters.getModel_single());
						model_name_path_single = false;
					}

					if (f_size) {
						// A non-numeric value makes parseLong throw; the catch in read() then
						// prints the trace and parsing stops, keeping the settings stored so far
						// and defaults for the rest.
						readInputParameters.setFilesize(Long.parseLong(new String(ch, start, length)));
						System.out.println("filesize : "
								+ readInputParameters.getFilesize());
						f_size = false;
					}

					if (udp_timeout) {
						readInputParameters.setUdp_timeout(Long.parseLong(new String(ch, start, length)));
						System.out.println("udp_timeout : "
								+ readInputParameters.getUdp_timeout());
						udp_timeout = false;
					}
					if (ignoreLocal) {
						readInputParameters.setFilter(new String(ch, start, length));
						System.out.println("filter : "
								+ readInputParameters.getFilter());
						ignoreLocal = false;
					}
					

				}

			};

			// A relative name, resolved against the current working directory.
			saxParser.parse("config.xml", handler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Accessors only read and write the static fields; no value is checked.
	 */
	protected static String getModel_single() {
		return model_namepath_single;
	}

	protected static void setModel_single(String modelPath) {
		model_namepath_single = modelPath;
	}
	protected static String getdbPath() {
		return dbpath;
	}

	protected static void setdbPath(String dbPath) {
		dbpath = dbPath;
	}
	protected static String getOldCaps_dir() {
		return oldcaps;
	}

	protected static void setOldCaps_dir(String oldCaps_dir) {
		oldcaps = oldCaps_dir;
	}

	public static void setInput_dir(String input_dir) {
		readInputParameters.input_dir = input_dir;
	}

	public static String getOutput_dir() {
		return output_dir;
	}

	public static void setOutput_dir(String output_dir) {
		readInputParameters.output_dir = output_dir;
	}
	public static String getCsvput_dir() {
		return csvput_dir;
	}

	public static void setCsvput_dir(String csvput_dir) {
		readInputParameters.csvput_dir = csvput_dir;
	}

	public static String getFname() {
		return fname;
	}

	public static void setFname(String fname) {
		readInputParameters.fname = fname;
	}

	public static String getAppend() {
		return append;
	}

	public static void setAppend(String append) {
		readInputParameters.append = append;
	}

	public static String getModel_ensem() {
		return model_namepath_ensem;
	}

	public static void setModel_ensem(String model_namepath) {
		model_namepath_ensem = model_namepath;
	}


	/**
	 * Passed to dumpcap as the -b filesize value by dumpCapModule; 0 until read() sets it.
	 */
	public static long getFilesize() {
		return filesize;
	}

	public static void setFilesize(long filesize) {
		readInputParameters.filesize = filesize;
	}

	public static long getUdp_timeout() {
		return udp_timeout;
	}

	public static void setUdp_timeout(long udp_timeout) {
		readInputParameters.udp_timeout = udp_timeout;
	}

	/**
	 * dumpCapModule checks this to decide whether to add -f with getFilter to the dumpcap command.
	 */
	public static boolean isIgnore_local() {
		return ignore_local;
	}

	public static void setIgnore_local(boolean ignore_local) {
		readInputParameters.ignore_local = ignore_local;
	}

	public static String getFilter() {
		return filter;
	}

	public static void setFilter(String filter) {
		readInputParameters.filter = filter;
	}



}
