/*
 * Checks Statistics.getEntropy and getMedian on small lists whose results can be worked out by
 * hand.
 */
package talroLor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class StatisticsTest {

	@Test
	public void entropyCountsEachValueOnce() {
		// one value three times: entropy 0, so 16 * 3 / (0 * 3 + 1)
		assertEquals(48f, Statistics.getEntropy(new ArrayList<Integer>(Arrays.asList(5, 5, 5))), 1e-4);
		// two values once each: entropy 1, so 16 * 2 / (1 * 2 + 2)
		assertEquals(8f, Statistics.getEntropy(new ArrayList<Integer>(Arrays.asList(1, 2))), 1e-4);
	}

	@Test
	public void medianOfOneAndOfTwoValues() {
		assertEquals(7f, Statistics.getMedian(new ArrayList<Integer>(Arrays.asList(7))), 1e-4);
		// A single value is its own median. With two values the middle pair is averaged: (1 + 4) /
		// 2 = 2.5.
		assertEquals(2.5f, Statistics.getMedian(new ArrayList<Integer>(Arrays.asList(1, 4))), 1e-4);
	}
}
