/*
 * Checked exception. The no-argument form gives a generic message, and the other carries the
 * caller's own text.
 */
package evmetia.veenginev4.exception;

/**
 * Thrown when a parameter is rejected on the Java side, before it reaches native code.
 */
public class MParamInvalidException extends Exception {
	public MParamInvalidException() {
		super("invalid parameter");
	}

	public MParamInvalidException(String message) {
		super(message);
	}
}
