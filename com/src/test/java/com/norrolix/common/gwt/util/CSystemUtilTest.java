package com.norrolix.common.gwt.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CSystemUtilTest {

	/** An instance name typed with a separator in it is not a directory name. */
	@Test
	void aNameWithASeparatorIsNotAValidDirName() {
		assertFalse(CSystemUtil.isValidDirName("db/01", false));
		assertFalse(CSystemUtil.isValidDirName("db\\01", true));
	}
}
