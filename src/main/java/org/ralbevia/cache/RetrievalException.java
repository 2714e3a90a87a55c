/*
 * Checked exception that ICache.get declares for failed reads; each constructor passes its message
 * and cause, when given, to Exception.
 */
package org.ralbevia.cache;

public class RetrievalException extends Exception {

	private static final long serialVersionUID = 8775180921661159923L;

	/**
	 * Leaves both message and cause null.
	 */
	public RetrievalException() {
	}

	public RetrievalException(String message) {
		super(message);
	}

	public RetrievalException(Throwable cause) {
		super(cause);
	}

	public RetrievalException(String message, Throwable cause) {
		super(message, cause);
	}
}
