/*
 * The code goes into the message, so error code 5 reads "native call failed, error code 5".
 */
package evmetia.veenginev4.exception;

/**
 * Thrown when a native call returns a nonzero result; the message carries that error code.
 */
public class MProcessException extends Exception {
	public MProcessException(int errorCode) {
		super("native call failed, error code " + errorCode);
	}
}
