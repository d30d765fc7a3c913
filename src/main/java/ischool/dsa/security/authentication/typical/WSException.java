/*
 * Unchecked wrapper for HTTP errors that keeps its own message and the causing exception in
 * separate fields, not as the standard cause.
 */
package ischool.dsa.security.authentication.typical;

class WSException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	private String message;
	private Exception innerException;
	
	WSException(String msg, Exception inner) {
		message = msg;
		innerException = inner;
	}

	@Override
	public String getMessage() {
		return message;
	}
	
	public Exception getInnerException() {
		return innerException;
	}
	
}
