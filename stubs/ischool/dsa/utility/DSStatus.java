// Stand-in for the host server's class of the same name: a status code and its message.
package ischool.dsa.utility;

public class DSStatus
{
	private String _code;
	private String _message;

	private DSStatus(String code, String message)
	{
		_code = code;
		_message = message;
	}

	public static DSStatus ConnectionError(String message)
	{
		return new DSStatus("ConnectionError", message);
	}

	public static DSStatus CredentialInvalid()
	{
		return CredentialInvalid("");
	}

	public static DSStatus CredentialInvalid(String message)
	{
		return new DSStatus("CredentialInvalid", message);
	}

	public static DSStatus UnhandledException(String message)
	{
		return new DSStatus("UnhandledException", message);
	}

	public String getCode()
	{
		return _code;
	}

	public String getMessage()
	{
		return _message;
	}
}
