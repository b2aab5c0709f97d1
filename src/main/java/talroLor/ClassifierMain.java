/*
 * Processes each command-line argument in turn: it reloads the input parameters and creates one
 * capture module for the whole run. It then builds a LiveClassifier from that argument and the
 * configured paths, and classifies.
 */
package talroLor;

public class ClassifierMain {

    private static dumpCapModule dcm;

    public static void main(String[] args) throws Exception {
	dumpCap(args);
    }

    private static void dumpCap(String[] args) throws Exception {
	for (String str : args) {
	    // This reload runs on every pass, so the getters below see the latest values.
	    readInputParameters.read();
	    // The capture writes into the first folder, where a later run classifies its files.
	    if (dcm == null)
		dcm = new dumpCapModule(str, readInputParameters.getFname());
	    LiveClassifier lc = new LiveClassifier(str,
		    readInputParameters.getOutput_dir(),
		    readInputParameters.getModel_ensem(),
		    readInputParameters.getModel_single(),
		    readInputParameters.getCsvput_dir(),
		    readInputParameters.getOldCaps_dir(),
		    readInputParameters.getdbPath());
	    lc.classify();
	}
    }

}
