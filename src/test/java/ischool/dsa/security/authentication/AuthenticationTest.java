/*
 * Drives authenticators end to end. Each test loads a contract file whose database points at one
 * shared in-memory H2 database, seeds rows through sql, then logs in with XML tokens. It checks
 * either the returned user or the status code of the refusal. Rows persist for the whole JVM, so
 * each test inserts account names that no other test uses. Google and WebService logins run
 * against local HTTP servers started from temporary account files, which each test stops and
 * deletes in finally.
 */
package ischool.dsa.security.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ischool.dsa.exception.DSAServerException;
import ischool.dsa.interfaces.IUserInfo;
import ischool.dsa.security.IAuthenticator;
import ischool.dsa.server.Server;
import ischool.dsa.utility.XmlHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import standin.AccountChecker;
import standin.GoogleClientLogin;

import com.sun.net.httpserver.HttpServer;

public class AuthenticationTest
{
	/**
	 * Seeded as the stored password of hosted and Google accounts; the tests log in to those
	 * accounts with the password secret.
	 */
	static final String SECRET_SHA1 = "e53e230f35ee1f058832fec639bce320e95a6ebf";

	// Loads a contract file of stubs/ as the stand-in host does, on H2 in memory.
	static IAuthenticator load(String file, String from, String to) throws Exception
	{
		// The first replace moves the contract's file database to the shared in-memory one. The
		// second lets a test patch the contract text, such as swapping the trusted address or
		// adding an element.
		String xml = new String(Files.readAllBytes(Paths.get(file)), "UTF-8").replace("./target/security", "mem:test;DB_CLOSE_DELAY=-1").replace(from, to);
		Element config = XmlHelper.parseXml(xml);
		// Server.load instantiates the Authentication element's DriverClass and calls init on it
		// before returning.
		return Server.load(Server.newContract(config), config);
	}

	// Runs one statement on that database; gives the first column of a query's first row.
	static String sql(String sql, Object... values) throws Exception
	{
		// H2 runs INIT whenever this URL opens a connection, so the schema script runs before
		// every statement. DB_CLOSE_DELAY=-1 keeps the data after the connection closes.
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:test;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		// execute returns true only when a result set is produced, so inserts leave rs null and
		// sql returns null.
		ResultSet rs = ps.execute() ? ps.getResultSet() : null;
		String first = rs != null && rs.next() ? rs.getString(1) : null;
		connection.close();
		return first;
	}

	static IUserInfo login(IAuthenticator auth, String token) throws Exception
	{
		// Every login comes from location client-a, which the full-trust test and the IPAddress
		// check rely on.
		return auth.authenticate(XmlHelper.parseXml("<SecurityToken>" + token + "</SecurityToken>"), "client-a");
	}

	/**
	 * Returns the exception so a test can also check its message. A login that succeeds fails here
	 * through AssertionError, and a wrong code fails inside the catch.
	 */
	static DSAServerException refused(String code, IAuthenticator auth, String token) throws Exception
	{
		try
		{
			login(auth, token);
		}
		catch (DSAServerException ex)
		{
			assertEquals(code, ex.getStatus().getCode());
			return ex;
		}
		throw new AssertionError("not refused: " + token);
	}

	@Test
	void fullTrustClientNamesUserAfterLocation() throws Exception
	{
		IAuthenticator auth = load("stubs/full-trust.xml", "127.0.0.1", "client-a");
		assertEquals("client-a", login(auth, "<Password>secret</Password>").getUserName());
		refused("CredentialInvalid", auth, "");
		refused("CredentialInvalid", auth, "<Password>wrong</Password>");
		// Uppercase SECRET is refused, so the password comparison is case-sensitive.
		refused("CredentialInvalid", auth, "<Password>SECRET</Password>");
		refused("CredentialInvalid", load("stubs/full-trust.xml", "", ""), "<Password>secret</Password>");
	}

	@Test
	void hostedAccountLogsInWithRolesAndProperties() throws Exception
	{
		// Only userid and password are set, leaving login_type and login_args null for alice.
		sql("insert into account (userid, password) values (?, ?)", "alice", SECRET_SHA1);
		sql("insert into account_role values (?, ?), (?, ?)", "alice", "admin", "alice", "teacher");
		IAuthenticator auth = load("stubs/typical.xml", "", "");
		// Alice in the token still finds alice, because the provider lowercases the name and the
		// stored spelling comes back.
		IUserInfo user = login(auth, "<UserName>Alice</UserName><Password>secret</Password>");
		assertEquals("alice", user.getUserName());
		assertEquals("Normal", user.getAuthenticLevel());
		assertEquals(Arrays.asList("admin", "teacher"), user.getRoles());
		// IPAddress carries the location that login passed.
		assertEquals("client-a", user.getProperties().getProperty("IPAddress"));
		refused("CredentialInvalid", auth, "<UserName>alice</UserName><Password>wrong</Password>");
		// An unknown name is refused with the same code as a wrong password.
		refused("CredentialInvalid", auth, "<UserName>nobody</UserName><Password>secret</Password>");
	}

	@Test
	void hostedAccountRulesOfTheContract() throws Exception
	{
		// carol's login type is one the authenticator doesn't handle, and the login must end in
		// UnhandledException, not CredentialInvalid.
		sql("insert into account values (?, ?, ?, ?)", "carol", SECRET_SHA1, "Unknown", null);
		sql("insert into account (userid, password) values (?, ?)", "dave", SECRET_SHA1);
		refused("UnhandledException", load("stubs/typical.xml", "", ""), "<UserName>carol</UserName><Password>secret</Password>");
		// Inserting a PasswordHashProvider after UserInfoStorage names the SHA-1 provider by its
		// class; dave, stored with the same hash, must still log in.
		IAuthenticator auth = load("stubs/typical.xml", "<UserInfoStorage/>", "<UserInfoStorage/><PasswordHashProvider DriverClass=\"ischool.dsa.security.hash.SHA1HashProvider\"/>");
		assertEquals("dave", login(auth, "<UserName>dave</UserName><Password>secret</Password>").getUserName());
	}

	@Test
	void googleAccountCachesItsPasswordHash() throws Exception
	{
		Path accounts = Files.createTempFile("google", ".txt");
		// The Google service accepts erin only with the password new, while the database still
		// holds the stored value used for secret.
		Files.write(accounts, "erin@example.com=new\n".getBytes("UTF-8"));
		sql("insert into account values (?, ?, ?, ?)", "erin@example.com", SECRET_SHA1, "Google", null);
		IAuthenticator auth = load("stubs/typical.xml", "", "");
		// Binds HTTPS on loopback port 443 with the JVM's default SSL context, so the run needs
		// that port and a key store set through the javax.net.ssl properties.
		HttpServer google = GoogleClientLogin.start(accounts.toString());
		try
		{
			// secret matches the stored hash and logs in, even though the Google service would
			// reject it.
			assertEquals("erin@example.com", login(auth, "<UserName>erin@example.com</UserName><Password>secret</Password>").getUserName());
			// other matches neither the stored hash nor the Google account, and the refusal
			// message names the Google API.
			assertTrue(refused("CredentialInvalid", auth, "<UserName>erin@example.com</UserName><Password>other</Password>").getMessage().contains("Google API"));
			// new fails against the stored hash but passes the Google service, after which the
			// account's stored password must hold the value asserted below.
			login(auth, "<UserName>erin@example.com</UserName><Password>new</Password>");
			assertEquals("c2afe42a961d100aab7efe9cf6703fbcee01c1ab", sql("select password from account where userid=?", "erin@example.com"));
		}
		finally
		{
			google.stop(0);
			Files.delete(accounts);
		}
	}

	@Test
	void webServiceAccountAsksTheAccountChecker() throws Exception
	{
		Path accounts = Files.createTempFile("checker", ".txt");
		Files.write(accounts, "frank=secret\n".getBytes("UTF-8"));
		// Port 0 lets the system choose a free port, which is read back below to build the URL in
		// login_args.
		HttpServer checker = AccountChecker.start(accounts.toString(), 0);
		String args = "<LoginArgs><URL>http://localhost:" + checker.getAddress().getPort() + "/check</URL></LoginArgs>";
		// Both accounts have a null password and the checker URL in login_args; only frank is
		// listed in the checker's file.
		sql("insert into account values (?, ?, ?, ?), (?, ?, ?, ?)", "frank", null, "WebService", args, "gina", null, "WebService", args);
		IAuthenticator auth = load("stubs/typical.xml", "", "");
		try
		{
			assertEquals("frank", login(auth, "<UserName>frank</UserName><Password>secret</Password>").getUserName());
			// The checker answers code 100 for a wrong password and 400 for an unknown name, and
			// each must surface with its own message.
			assertEquals("authenticate failure", refused("CredentialInvalid", auth, "<UserName>frank</UserName><Password>wrong</Password>").getMessage());
			assertEquals("account doesn't exist", refused("CredentialInvalid", auth, "<UserName>gina</UserName><Password>secret</Password>").getMessage());
		}
		finally
		{
			checker.stop(0);
			Files.delete(accounts);
		}
		// With the checker stopped the request itself fails, yet the refusal is still
		// CredentialInvalid, with a message beginning IOException while.
		assertTrue(refused("CredentialInvalid", auth, "<UserName>frank</UserName><Password>secret</Password>").getMessage().startsWith("IOException while"));
	}

	@Test
	void domainGivesItsNameAndParentsUpTheChain() throws Exception
	{
		// Rows are id, name and parent id: class (3) sits under school (2), which sits under root
		// (1), whose parent is null.
		sql("insert into domain values (?, ?, ?), (?, ?, ?), (?, ?, ?)", 1, "root", null, 2, "school", 1, 3, "class", 2);
		sql("insert into domain_app values (?, ?), (?, ?), (?, ?), (?, ?)", 1, "r", 2, "s", 3, "c1", 3, "c2");
		// The sql call above has already run the schema, so this connection needs no INIT.
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:test;DB_CLOSE_DELAY=-1");
		DomainHelper domain = new DomainHelper(connection, 3);
		assertEquals("class", domain.getDomainName());
		assertEquals("school", domain.getParentDomain().getDomainName());
		assertEquals("root", domain.getParentDomain().getParentDomain().getDomainName());
		// Above the root the chain ends in null.
		assertEquals(null, domain.getParentDomain().getParentDomain().getParentDomain());
		domain = new DomainHelper(connection, 99);
		// An id with no domain row gives an empty name and no parent rather than an exception.
		assertEquals("", domain.getDomainName());
		assertEquals(null, domain.getParentDomain());
		connection.close();
	}
}
