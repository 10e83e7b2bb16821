package cn.com.sellato.exception;

/**
 * Thrown by a processor for a command that its protocol does not offer.
 */
public class UnsupportException extends Exception {

	/**
	 * Declared so that serialization does not derive a version from the class shape.
	 */
	private static final long serialVersionUID = 1L;
}
