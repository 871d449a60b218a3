/*
 * Checks that Block.fromString returns null for null, empty, truncated or unknown-class text. Also
 * checks that a TBlock comes back to its starting state after four rotations, and that an OBlock
 * reports it cannot rotate.
 */
package org.belvonix.app.blockpile.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BlockTest {
	@Test
	public void fromStringRefusesTextThatToStringDidNotWrite() {
		assertNull(Block.fromString(null));
		assertNull(Block.fromString(""));
		String text = new TBlock(1, 2).toString();
		// Cutting off the last line leaves text that toString never produces.
		assertNull(Block.fromString(text.substring(0, text.lastIndexOf('\n'))));
		assertNull(Block.fromString(text.replace(TBlock.class.getName(), "no.such.Block")));
	}

	@Test
	public void rotationWrapsAroundItsModes() {
		TBlock t = new TBlock(0, 0);
		Block start = t.copy();
		for (int i = 0; i < 3; i++) {
			t.rotate();
			assertNotEquals(start, t);
		}
		// The fourth turn completes the cycle.
		t.rotate();
		assertEquals(start, t);
		assertFalse(new OBlock(0, 0).rotate());
	}
}
