/*
 * Checked exception that carries only the message given by the thrower, with no wrapped cause.
 */
package evmetia.vemediacodec.common;

/**
 * Thrown when a MediaCodec or MediaExtractor step fails or is called in the wrong state.
 */
public class VEMediaCodecException extends Exception {
	public VEMediaCodecException(String message) {
		super(message);
	}
}
