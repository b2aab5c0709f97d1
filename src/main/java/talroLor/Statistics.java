/*
 * Numeric summaries over lists of integers.
 */
package talroLor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Statistics {

	/**
	 * Population standard deviation truncated to long: [2,4] has mean 3, squared deviations 1+1,
	 * 2/2 = 1, root 1. An empty list gives NaN, which the cast turns into 0.
	 */
	public static long getVar(ArrayList<Integer> list) {
		float mean = 0;
		float tmp = 0;
		double variance = 0;
		for (Integer i : list) {
			mean = mean + i;
		}
		mean = mean / list.size();

		for (Integer i : list) {
			tmp = i - mean;
			tmp = tmp * tmp;
			variance = variance + tmp;
		}
		variance = Math.sqrt(variance / list.size());
		return (long) variance;
	}

	/**
	 * Uses the list in the order given, without sorting; even sizes average the two middle
	 * elements, and an empty list gives 0.
	 */
	public static float getMedian(ArrayList<Integer> list1) {
		double median = 0.0D;
		int mid = list1.size() / 2;
		if (list1.size() > 0) {
			median = list1.get(mid);
			if (list1.size() % 2 == 0) {
				median = (median + list1.get(mid - 1)) / 2;
			}
		}
		return (float) median;
	}

	/**
	 * Entropy in bits per value times the count, plus the number of distinct values, divides 16
	 * bits per value: [1,1,2,2] gives 1*4+2 = 6 and 64/6 ≈ 10.67.
	 */
	public static float getEntropy(ArrayList<Integer> list) {
		float compression_ratio = 0.0f;
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		Iterator<Integer> iter = list.iterator();

		while (iter.hasNext()) {
			Integer seq = iter.next();
			if (!map.containsKey(seq)) {
				map.put(seq, 0);
			}
			map.put(seq, map.get(seq) + 1);
		}

		float result = 0.0f;
		Iterator<Integer> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			Integer seq = iterator.next();
			Float frequency = (float) map.get(seq) / list.size();
			result -= frequency * (Math.log(frequency) / Math.log(2));
		}
		compression_ratio = result * list.size() + map.size();
		return 16 * list.size() / compression_ratio;
	}

	public static float getMean(ArrayList<Integer> byteList) {
		float mean = 0;
		for (Integer i : byteList) {
			mean = mean + i;
		}
		mean = mean / byteList.size();
		// The cast truncates, so [1,2] gives 1.0; an empty list gives NaN, cast to 0.
		return (int) mean;
	}

}
