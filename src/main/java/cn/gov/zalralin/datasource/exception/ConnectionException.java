package cn.gov.zalralin.datasource.exception;

/**
 * This is a checked exception, so callers must catch or declare it.
 */
public final class ConnectionException
	extends
		java.lang.Exception {

	/**
	 * ConnectionException.
	 */
	public ConnectionException() {
		super();
	}

	/**
	 * ConnectionException.
	 *
	 * @param message 异常信息
	 */
	public ConnectionException(String message) {
		super(message);
	}

	/**
	 * ConnectionException.
	 *
	 * @param cause 原因
	 */
	public ConnectionException(Throwable cause) {
		super(cause);
		// The cause must not be null, because getMessage is called on it.
		cause.getMessage();
	}
}
