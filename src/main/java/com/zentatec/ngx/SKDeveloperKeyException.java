package com.zentatec.ngx;

/**
 * Thrown when the library is started with a developer key that the engine refuses.
 */
public class SKDeveloperKeyException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it.
	 */
	public SKDeveloperKeyException(String message) {
		super(message);
	}
}
