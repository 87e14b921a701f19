package com.arcsoft.privarex.qrscan.decode;

/**
 * States of the scan-and-decode cycle.
 */
enum DecodeState {
	
	/**
	 * The declaration order fixes each constant's ordinal, so reordering changes ordinal() and
	 * compareTo results.
	 */
	PREVIEW,
	SUCCESS,
	DONE
}
