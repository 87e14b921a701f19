/*
 * Checked exception with a fixed message and no constructor arguments.
 */
package evmetia.veenginev4.exception;

/**
 * Thrown when init is called on an engine object that already holds a native handle.
 */
public class MRepeatInitException extends Exception {
	public MRepeatInitException() {
		super("already initialised");
	}
}
