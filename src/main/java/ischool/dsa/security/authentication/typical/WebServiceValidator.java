/*
 * Validates a user by POSTing the form-encoded user name and password to a URL taken from the
 * account's LoginArgs XML, then reading back XML with Code and Message. Only code 000 accepts.
 * Every other code rejects and stores the service message, or a fixed text for that code when the
 * message is empty. Transport problems come back as WSException and also reject.
 */
package ischool.dsa.security.authentication.typical;

import ischool.dsa.contract.IContract;
import ischool.dsa.security.IUserData;
import ischool.dsa.utility.XmlHelper;
import ischool.dsa.utility.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.w3c.dom.Element;

public class WebServiceValidator extends AbstractUserValidator {
	
	/**
	 * Each pair is a response code and the fallback message used when the service returns an empty
	 * Message.
	 */
	public final static String ALLOWED_LOGIN = "allowed login";
	public final static String ALLOWED_LOGIN_CODE = "000";

	public final static String ACCOUNT_UNSIGNED = "account unsigned";
	public final static String ACCOUNT_UNSIGNED_CODE = "001";

	public final static String AUTHENTICATE_FAILURE = "authenticate failure";
	public final static String AUTHENTICATE_FAILURE_CODE = "100";

	public final static String AUTHENTICATE_ERROR = "authenticate error";
	public final static String AUTHENTICATE_ERROR_CODE = "101";

	public final static String ACCOUNT_CHECKER_ERROR = "account checker error";
	public final static String ACCOUNT_CHECKER_ERROR_CODE = "200";

	public final static String REGISTER_FAILURE = "register failure";
	public final static String REGISTER_FAILURE_CODE = "300";
	
	public final static String ACCOUNT_UNKNOW = "account doesn't exist";
	public final static String ACCOUNT_UNKNOW_CODE = "400";

	@Override
	public boolean validate(IContract contract, IUserData user,
			String username, String password)
	{
		String hostname;
		
		try
		{
			// 取出 LoginArgs 資料。
			Element argElement = XmlHelper.parseXml(user.getProperties().getProperty("LoginArgs"));
			// LoginArgs must be XML with a URL element; if it cannot be parsed, the raw LoginArgs
			// text goes into the message.
			hostname = XmlUtil.getElementText(argElement,"URL");
		}
		catch(Exception ex)
		{
			super.setMessage("取出 LoginArgs 資訊失敗:檢查是否規格不符。\n" + user.getProperties().getProperty("LoginArgs"));
			return false;
		}
		
		Element rsp;
		try {
			rsp = getResponse(hostname, username, password);
		} catch (WSException ex) {
			// Both the wrapper message and the inner message are reported; every WSException
			// thrown in getResponse carries an inner exception.
			super.setMessage(ex.getMessage() + "\n" + ex.getInnerException().getMessage());
			return false;
		}
		
		// Codes are compared as strings, ignoring case. A code not listed below falls through to
		// the final branch and is treated as an account-checker error.
		String code = XmlUtil.getElementText(rsp, "Code");
		String msg = XmlUtil.getElementText(rsp, "Message");
												
		if (code.equalsIgnoreCase(ALLOWED_LOGIN_CODE))	        
			return true;								
		else if (code.equalsIgnoreCase(ACCOUNT_UNKNOW_CODE))  {
            if (msg.isEmpty())
                msg = ACCOUNT_UNKNOW;
                }
		else {
            if (code.equalsIgnoreCase(ACCOUNT_CHECKER_ERROR_CODE)){
                if (msg.isEmpty())
                    msg = ACCOUNT_CHECKER_ERROR;
            }else if(code.equalsIgnoreCase(ACCOUNT_UNSIGNED_CODE)){
                if (msg.isEmpty())
                    msg = ACCOUNT_UNSIGNED;
            }else if(code.equalsIgnoreCase(AUTHENTICATE_ERROR_CODE)) {
                if (msg.isEmpty())
                    msg = AUTHENTICATE_ERROR;
            }else if(code.equalsIgnoreCase(AUTHENTICATE_FAILURE_CODE)) {
            	if (msg.isEmpty())
            		msg = AUTHENTICATE_FAILURE;
            }else if(code.equalsIgnoreCase(REGISTER_FAILURE_CODE)) {
            	if (msg.isEmpty())
                    msg = REGISTER_FAILURE;
            }else {
            	//其他不明的code皆為account checker發生問題
            	if (msg.isEmpty())
            		msg = ACCOUNT_CHECKER_ERROR;
            }            
        }

		// Every code other than 000 reaches this point.
		super.setMessage(msg);						
		return false;
	}

	/**
	 * Calls a web api, and gets the response as an xml element with following
	 * structure:<br>
	 * &lt;Response&gt;<br>
	 * &nbsp;&nbsp;&lt;Code&gt;&lt;/Code&gt;<br>
	 * &nbsp;&nbsp;&lt;Message&gt;&lt;/Message&gt;<br>
	 * &lt;/Response&gt;<br>
	 * 
	 * 可能發生的錯誤有：
	 * <ol>
	 * <li>無法解析 hostname (url)，發生 MalformedURLException。</li>
	 * <li>打開連線時發生 IO 錯誤。</li>
	 * <li>本專案使用的 HttpURLConnection 預設有支援 POST communication，但因故無支援
	 * 的話會發生 ProtocolException。</li>
	 * <li>傳送資料時發生 IO 錯誤。</li>
	 * <li>接收資料時發生 IO 錯誤。</li>
	 * </ol>
	 *         上述這些可能的錯誤都會變成 WSException 的形式 propagate；至於其他 runtime exception 則
	 *         不理會。
	 *         也就是說，呼叫端只要 try {...} catch (WSException ex) { ... } 就可以了
	 */
	private static Element getResponse(String hostname, String username, String password)
	{
		
		// Both values are percent-encoded as UTF-8, so characters like & or = cannot split the
		// form fields; for example, the password a&b is sent as a%26b.
		try {
			username = URLEncoder.encode(username, "UTF-8");
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			throw new WSException("URL encode error.", e2);
		}
		
		// Builds username=<u>&password=<p>, the body that the second overload posts unchanged.
		StringBuilder sb = new StringBuilder();
		sb.append("username=").append(username).append("&");
		sb.append("password=").append(password);
		return getResponse(hostname, sb.toString());
	}
	
	/**
	 * Opens the connection, posts the data and parses the body as XML. The outer finally
	 * disconnects whether the post, the read or the parse fails.
	 */
	private static Element getResponse(String hostname, String data) {
		
		URL url;
		
		try {
			url = new URL(hostname);
		} catch (MalformedURLException e1) {
			throw new WSException("URL MalformedURLException", e1);
		}

		HttpURLConnection urlc;
		
		try {
			urlc = (HttpURLConnection) url.openConnection();
		} catch (IOException e1) {
			throw new WSException("Open connection error.", e1);
		}
		
		try {
			try {
				urlc.setRequestMethod("POST");
			} catch (ProtocolException e) {
				throw new WSException("HttpURLConnection doesn't support POST?", e);
			}
			
			urlc.setDoOutput(true);
			urlc.setDoInput(true);
			urlc.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// data.length() counts chars, which equals the UTF-8 byte count here because
			// URL-encoded form text is ASCII.
			urlc.setRequestProperty("Content-Length",
					String.valueOf(data.length()));
			
			OutputStream out = null;
			
			/* POST data */ {
				try {
					out = urlc.getOutputStream();
					Writer writer = new OutputStreamWriter(out, "UTF-8");
					writer.write(data);
					writer.flush();
					// Closing the writer also closes out. The second close in the finally covers
					// the case where write throws, and its IOException is ignored.
					writer.close();
				} catch (IOException e) {
					throw new WSException("IOException while posting data.", e);
				}finally{
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
		                    //just ignore it.
						}
					}
				}
			}
			
			/* read response and parse xml */ {
				InputStream in = null;
				Element rsp;
				try {
					in = urlc.getInputStream();
					// Only IOException is wrapped. Any other exception from parseXml passes
					// through unwrapped, past validate, which catches only WSException.
					rsp = XmlHelper.parseXml(in);
					
				} catch (IOException ex) {
					throw new WSException("IOException while response result.",
							ex);
				}finally{
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
		                    //just ignore it.
						}
					}
				}
				
				return rsp;
			}
		} finally {
			urlc.disconnect();
		}
		
		
	}
}
