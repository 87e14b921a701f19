/*
 * Both fields start at zero, which is an empty range at the start.
 */
package evmetia.veenginev4.basicstruct;

/**
 * A time range: start position and length, in milliseconds.
 */
public class MPositionRange {
	public int mPos = 0;
	/**
	 * -1 means up to the end.
	 */
	public int mLen = 0;
}
