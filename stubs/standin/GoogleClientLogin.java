// Stand-in for Google's ClientLogin sign-in service: an HTTPS server on the loopback address, port 443,
// that accepts the accounts (email=password, one a line) of the file that it is given at its start.
// Its key store is the JDK's default: -Djavax.net.ssl.keyStore=stubs/google.p12 -Djavax.net.ssl.keyStorePassword=changeit
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class GoogleClientLogin
{
	public static Properties readAccounts(String file) throws IOException
	{
		Properties accounts = new Properties();
		FileInputStream in = new FileInputStream(file);
		accounts.load(in);
		in.close();
		return accounts;
	}

	public static Map<String, String> readForm(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			String[] parts = pair.split("=", 2);
			form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		return form;
	}

	public static void answer(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static HttpServer start(String accountsFile) throws Exception
	{
		final Properties accounts = readAccounts(accountsFile);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/accounts/ClientLogin", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				// Only Email and Passwd are read, so fields such as service and accountType are
				// ignored, and any failed check gives 403 Error=BadAuthentication, where Google's
				// service could also answer with other errors such as CaptchaRequired.
				Map<String, String> form = readForm(exchange);
				String password = accounts.getProperty("" + form.get("Email"));
				// The SID, LSID and Auth values are random UUIDs, not tokens from Google.
				if (password != null && password.equals(form.get("Passwd")))
					answer(exchange, 200, "SID=" + UUID.randomUUID() + "\nLSID=" + UUID.randomUUID() + "\nAuth=" + UUID.randomUUID() + "\n");
				else
					answer(exchange, 403, "Error=BadAuthentication\n");
			}
		});
		server.start();
		return server;
	}

	// GoogleClientLogin <accounts file>
	public static void main(String[] args) throws Exception
	{
		start(args[0]);
	}
}
