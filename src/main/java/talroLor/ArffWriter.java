/*
 * Builds a one-row Weka data set from a Conversation so a classifier can label it.
 * ConvertConversation declares 22 numeric attributes, each as a sender/receiver pair, and then a
 * two-valued nominal class attribute. It copies each Flow's statistics into an array in that same
 * order and marks the last attribute as the class. The instance fields are separate from that
 * static path, and clear acts only on the data field.
 */
package talroLor;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.FastVector;
import weka.core.Instances;

/**
 * This class converts the arff formatted features to a set of instance for
 * classification.
 */
public class ArffWriter {

    /**
     * ConvertConversation builds its own local sets and arrays and never touches these fields;
     * only clear reads data.
     */
    FastVector<Attribute> atts;
    FastVector<Attribute> attsRel;
    FastVector<String> attVals;

    Instances data;
    Instances dataRel;

    double vals[];
    double valsRel[];
    int i;

    // Create the instances
    public static Instances ConvertConversation(Conversation c) {
	FastVector<Attribute> atts = new FastVector<Attribute>();

	// The declaration order fixes the index each value below must use: packet sizes first, then
	// gaps, then duration and volume, then packet counts.
	atts.addElement(new Attribute("srcMinPkt"));
	atts.addElement(new Attribute("dstMinPkt"));
	atts.addElement(new Attribute("srcMaxPkt"));
	atts.addElement(new Attribute("dstMaxPkt"));
	atts.addElement(new Attribute("srcAvgPkt"));
	atts.addElement(new Attribute("dstAvgPkt"));
	atts.addElement(new Attribute("srcStdPkt"));
	atts.addElement(new Attribute("dstStdPkt"));

	atts.addElement(new Attribute("srcMinIAT"));
	atts.addElement(new Attribute("dstMinIAT"));
	atts.addElement(new Attribute("srcMaxIAT"));
	atts.addElement(new Attribute("dstMaxIAT"));
	atts.addElement(new Attribute("srcAvgIAT"));
	atts.addElement(new Attribute("dstAvgIAT"));
	atts.addElement(new Attribute("srcStdIAT"));
	atts.addElement(new Attribute("dstStdIAT"));

	atts.addElement(new Attribute("srcFlowDrn"));
	atts.addElement(new Attribute("dstFlowDrn"));
	atts.addElement(new Attribute("srcVolu"));
	atts.addElement(new Attribute("dstVolu"));

	atts.addElement(new Attribute("srcPktCnt"));
	atts.addElement(new Attribute("dstPktCnt"));

	FastVector<String> attVals = new FastVector<String>();
	attVals.addElement("p2p");
	attVals.addElement("Nonp2p");
	// The nominal class attribute brings the total to 23 attributes, so it sits at index 22.
	atts.addElement(new Attribute("classLabel", attVals));

	Instances data = new Instances("forTesting", atts, 0);

	// The array holds 23 slots. vals[22], the class slot, is never assigned and stays 0.0, which
	// for a nominal attribute is the index of its first value.
	double vals[] = new double[data.numAttributes()];

	vals[0] = c.getSender().min_packet_size;
	vals[1] = c.getReceiver().min_packet_size;
	vals[2] = c.getSender().max_packet_size;
	vals[3] = c.getReceiver().max_packet_size;
	vals[4] = c.getSender().avg_packet_size;
	vals[5] = c.getReceiver().avg_packet_size;
	vals[6] = c.getSender().pkt_siz_std;
	vals[7] = c.getReceiver().pkt_siz_std;

	vals[8] = c.getSender().min_iat;
	vals[9] = c.getReceiver().min_iat;
	vals[10] = c.getSender().max_iat;
	vals[11] = c.getReceiver().max_iat;
	vals[12] = c.getSender().avg_iat;
	vals[13] = c.getReceiver().avg_iat;
	vals[14] = c.getSender().iat_std;
	vals[15] = c.getReceiver().iat_std;

	// flow_duration is the Flow's first-to-last timestamp span divided by 1,000,000.
	vals[16] = c.getSender().flow_duration;
	vals[17] = c.getReceiver().flow_duration;
	// srcVolu and dstVolu take each Flow's summed header sizes.
	vals[18] = c.getSender().hdr_size_total;
	vals[19] = c.getReceiver().hdr_size_total;

	vals[20] = c.getSender().count;
	vals[21] = c.getReceiver().count;

	data.add(new DenseInstance(1.0, vals));
	// For 23 attributes this gives 22.
	int cIdx = data.numAttributes() - 1; // Get index of the last attribute
	data.setClassIndex(cIdx);

	return data;
    }

    public void clear() {
	// This empties the instance field, not the set returned by ConvertConversation, which never
	// assigns it, so there may be nothing to empty.
	if (data != null)
	    data.delete();
    }
}
