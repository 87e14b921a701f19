/*
 * Checked exception with a fixed message, so callers must catch it or declare it.
 */
package evmetia.veenginev4.exception;

/**
 * Thrown when the native side fails to create an engine object (it returned a zero handle).
 */
public class MInitException extends Exception {
	public MInitException() {
		super("native object could not be created");
	}
}
