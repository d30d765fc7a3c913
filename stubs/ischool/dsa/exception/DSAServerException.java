// Stand-in for the host server's class of the same name: only the members that this module, the start and the tests call.
package ischool.dsa.exception;

import ischool.dsa.utility.DSStatus;

public class DSAServerException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private DSStatus _status;

	public DSAServerException(DSStatus status, String message)
	{
		super(message);
		_status = status;
	}

	public DSAServerException(DSStatus status)
	{
		this(status, status.getMessage());
	}

	public DSStatus getStatus()
	{
		return _status;
	}
}
