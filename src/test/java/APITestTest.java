/*
 * Starts the stub server once on port 8765 and points the server property at it. Each test then
 * writes a credentials file with the given password, clears apitest2.log, runs APITest and checks
 * the log text.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertTrue;

public class APITestTest
{
	static Path log = Path.of("apitest2.log");
	/**
	 * This is the expected application section for the two-app tenant with a 200 reply; the first
	 * test looks for it after both "User " and "Key ".
	 */
	static String apps = "Credentials *****\nFound 2 applications:\n*Shop(id=1)\n*Bank(id=2)\n\nHTTP Response info:\n200\n";
	static String users = "Users *****\nFound 2 users:\n*alice\n*bob\n\nHTTP Response info:\n200\n";

	@BeforeClass
	public static void startServer() throws Exception
	{
		AppScanServer.main(new String[] {"8765", "../stubs/tenant.txt"});
		System.setProperty("BLUEMIX_SERVER", "http://localhost:8765");
	}

	static String run(String password) throws Exception
	{
		Files.writeString(Path.of("creds.txt"), "username=alice\npassword="+password+"\napikeyid=key\napikeysecret=keysecret\n");
		Files.deleteIfExists(log);
		APITest.main(null);
		return Files.exists(log) ? Files.readString(log) : "";
	}

	@Test
	public void logsBothApplicationListsAndTheUsers() throws Exception
	{
		String text = run("secret");
		assertTrue(text, text.contains("User "+apps) && text.contains("Key "+apps) && text.contains(users));
	}

	@Test
	public void wrongPasswordSkipsOnlyTheUserSection() throws Exception
	{
		String text = run("wrong");
		// A rejected password leaves the user credentials section blank, while the key login still
		// lists the users.
		assertTrue(text, text.contains("User Credentials *****\n \n") && text.contains(users));
	}

	@Test
	public void emptyFieldLogsNothing() throws Exception
	{
		assertTrue(run("").isEmpty());
	}
}
