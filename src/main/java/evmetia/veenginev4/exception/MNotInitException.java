/*
 * Checked exception with a fixed message and no cause or detail.
 */
package evmetia.veenginev4.exception;

/**
 * Thrown when an engine object is used before init, or after unInit, while it holds no native
 * handle.
 */
public class MNotInitException extends Exception {
	public MNotInitException() {
		super("not initialised");
	}
}
