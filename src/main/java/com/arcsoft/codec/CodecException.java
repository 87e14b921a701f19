package com.arcsoft.codec;

/**
 * Raised when bytes cannot be decoded into the value a packet expects.
 */
public class CodecException extends Exception {
}
