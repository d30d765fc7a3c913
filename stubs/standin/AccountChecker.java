// Stand-in for the account checker web service that WebServiceValidator posts to: an HTTP server on the loopback
// address and the port that it is given, answering from the accounts (name=password, one a line) of the file that it is given.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AccountChecker
{
	public static HttpServer start(String accountsFile, int port) throws IOException
	{
		final Properties accounts = GoogleClientLogin.readAccounts(accountsFile);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				Map<String, String> form = GoogleClientLogin.readForm(exchange);
				String password = accounts.getProperty("" + form.get("username"));
				String code = password == null ? "400" : password.equals(form.get("password")) ? "000" : "100";
				GoogleClientLogin.answer(exchange, 200, "<Response><Code>" + code + "</Code><Message></Message></Response>");
			}
		});
		server.start();
		return server;
	}

	// AccountChecker <accounts file> <port>
	public static void main(String[] args) throws IOException
	{
		start(args[0], Integer.parseInt(args[1]));
	}
}
