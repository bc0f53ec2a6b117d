/*
 * Reads four credentials from creds.txt and stops early if any is missing or empty. It then lists
 * the applications visible to a username/password login and to an API-key login, and finally lists
 * users, writing all results to apitest2.log. Each stage catches its own exceptions, so a failure
 * in one still lets the later stages run. The user listing reuses the shared static appProvider,
 * so it depends on the login stages running first.
 */
import com.hcl.appscan.sdk.app.CloudApplicationProvider;
import com.hcl.appscan.sdk.auth.IAuthenticationProvider;
import com.hcl.appscan.sdk.auth.LoginType;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class APITest
{

	/**
	 * Null until the first login stage builds a provider; each login stage reassigns it.
	 */
	static CloudApplicationProvider appProvider = null;

	private static void log(String s)
	{
		//Appends the given line to the log file.
		try
		{
			// The true flag appends, so output from earlier runs is kept. Each call opens and
			// closes the file, so lines already written survive a later failure, and errors are
			// printed but not rethrown.
			FileWriter logFile = new FileWriter("apitest2.log", true);
			logFile.append(s+"\n");
			logFile.flush();
			logFile.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void print(String s)
	{
		System.out.println(s);
	}

	public static void main(String[] args)
	{
		print("APITest V2 Working...");

		Properties props = new Properties();

		// A missing or unreadable file ends the run before any network call; try-with-resources
		// closes the stream.
		try (FileInputStream in = new FileInputStream("creds.txt"))
		{
			props.load(in);
		} catch (Exception e)
		{
			print("Couldn't find creds.txt");
			return;
		}

		String apikeyid = props.getProperty("apikeyid");
		String apikeysecret = props.getProperty("apikeysecret");
		String username = props.getProperty("username");
		String password = props.getProperty("password");

		// Each check rejects both an absent key and an empty value such as "apikeyid=", and the
		// run stops at the first one found.
		if (apikeyid==null || apikeyid.length()==0) {
			print("Error: apikey not set in creds.txt");
			return;
		}
		if (apikeysecret==null || apikeysecret.length()==0) {
			print("Error: apikeysecret not set in creds.txt");
			return;
		}
		if (username==null || username.length()==0) {
			print("Error: username not set in creds.txt");
			return;
		}
		if (password==null || password.length()==0) {
			print("Error: password not set in creds.txt");
			return;
		}

		try
		{
			log("***** Retreiving Applications With ASoC User Credentials *****");
			IAuthenticationProvider authProvider = new AuthProvider(username, password, LoginType.ASoC);
			appProvider = new CloudApplicationProvider(authProvider);
			// Keys are logged as ids and values as names; a null map is logged rather than treated
			// as an error.
			Map<String, String> apps = appProvider.getApplications();
			if (apps!=null) {
				log("Found "+apps.size()+" applications:");
				for (String appid: apps.keySet()) {
					log("*"+apps.get(appid)+"(id="+appid+")");
				}
				log("\nHTTP Response info:");
				log(appProvider.getLatestResponse());
			}
			else {
				log("App List is null!");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		log(" ");
		try
		{
			log("***** Retreiving Applications With API Key Credentials *****");
			// Same flow as the previous stage, but with the API key pair and the federated login
			// type.
			IAuthenticationProvider authProvider = new AuthProvider(apikeyid, apikeysecret, LoginType.ASoC_Federated);
			appProvider = new CloudApplicationProvider(authProvider);
			Map<String, String> apps = appProvider.getApplications();
			if (apps!=null) {
				log("Found "+apps.size()+" applications:");
				for (String appid: apps.keySet()) {
					log("*"+apps.get(appid)+"(id="+appid+")");
				}
				log("\nHTTP Response info:");
				log(appProvider.getLatestResponse());
			}
			else {
				log("App List is null!");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		log(" ");
		
		//appProvider still holds the provider created with the API key credentials above.
		try
		{
			log("***** Receiving Users *****");
			// If both provider constructions failed, appProvider is still null here, and the
			// exception is caught below.
			List<String> users = appProvider.getUsers();
			if (users!=null) {
				log("Found "+users.size()+" users:");
				for (String user: users) {
					log("*"+user);
				}
				log("\nHTTP Response info:");
				log(appProvider.getLatestResponse());
			}
			else {
				log("Users list is null");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		print("Done");
	}
}
