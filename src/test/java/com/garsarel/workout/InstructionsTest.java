/*
 * Checks that Instructions' home button and back key each lead to MainActivity.
 */
package com.garsarel.workout;

import org.junit.Test;

public class InstructionsTest extends AppTestBase {

	@Test
	public void homeAndBackReturnToMainActivity() {
		assertHomeAndBackOpenMainActivity(Instructions.class);
	}
}
