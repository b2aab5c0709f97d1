/*
 * Passes when clear on a fresh ArffWriter throws nothing.
 */
package talroLor;

import org.junit.Test;

public class ArffWriterTest {

	@Test
	public void clearBeforeAnyConversion() {
		new ArffWriter().clear();
	}
}
