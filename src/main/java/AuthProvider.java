/*
 * Logs in once at construction, with a user name and password or an API key pair, and keeps the
 * returned token in memory. The SDK then takes the default server, a direct connection and the
 * bearer header from it. The token is never renewed, and it counts as expired only if none was
 * stored.
 */
import com.hcl.appscan.sdk.CoreConstants;
import com.hcl.appscan.sdk.auth.IAuthenticationProvider;
import com.hcl.appscan.sdk.auth.LoginType;
import com.hcl.appscan.sdk.error.HttpException;
import com.hcl.appscan.sdk.http.HttpClient;
import com.hcl.appscan.sdk.http.HttpResponse;
import com.hcl.appscan.sdk.utils.SystemUtil;
import org.apache.wink.json4j.JSONObject;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

public class AuthProvider implements IAuthenticationProvider
{
	private String token;

	public AuthProvider(String id, String secret, LoginType type) throws Exception
	{
		// Only the ASoC type uses the account login path with Username/Password fields; every
		// other type sends KeyId/KeySecret to the key login path.
		boolean user = type==LoginType.ASoC;
		String url = getServer()+(user ? CoreConstants.API_ENV+"/Account/IBMIdLogin" : CoreConstants.API_KEY_LOGIN);
		HttpResponse response = new HttpClient(getProxy()).post(url, new HashMap<>(), Map.of(user ? "Username" : "KeyId", id, user ? "Password" : "KeySecret", secret));
		if (!response.isSuccess()) {
			throw new HttpException(response.getResponseCode(), response.getResponseBodyAsString());
		}
		saveConnection(new JSONObject(response.getResponseBodyAsString()).getString("Token"));
	}

	public boolean isTokenExpired()
	{
		return token==null;
	}

	public Map<String, String> getAuthorizationHeader(boolean persist)
	{
		return new HashMap<>(Map.of("Authorization", "Bearer "+token));
	}

	public String getServer()
	{
		return SystemUtil.getDefaultServer();
	}

	public void saveConnection(String connection)
	{
		token = connection;
	}

	public Proxy getProxy()
	{
		return Proxy.NO_PROXY;
	}

	public boolean getacceptInvalidCerts()
	{
		return false;
	}
}
