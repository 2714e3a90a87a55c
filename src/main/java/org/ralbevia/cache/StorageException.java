/*
 * Checked exception with optional message and cause, which callers of cache operations such as
 * delete must declare.
 */
package org.ralbevia.cache;

public class StorageException extends Exception {

	private static final long serialVersionUID = -4232196442530711476L;

	public StorageException() {
	}

	public StorageException(String message) {
		super(message);
	}

	public StorageException(Throwable cause) {
		super(cause);
	}

	public StorageException(String message, Throwable cause) {
		super(message, cause);
	}
}
