/*
 * Abstract holder for a nested enum of fixed tooling-pair constants; declares nothing else.
 */
package com.melrivel.workstations.entities;

public abstract class WIMetal {

	public static enum toolingPair {

		WUG9WBV375,
		WUG125RWBV625,
		WUG9WBV625,
		WUG7WBV375,
		WUA7WBV25,
		WUA7WBV375,
		WUG7WBV25,
		WUA7WBV625,
		WUG7WBV625,
		CUG188BV2,
		WH35T375BV2,
		WUG125RWBV375,
		WUG25RBV2
	}
}
