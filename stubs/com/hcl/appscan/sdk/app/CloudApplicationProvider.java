// Stands in for the SDK's class: the published build lacks getUsers() and getLatestResponse().
package com.hcl.appscan.sdk.app;

import com.hcl.appscan.sdk.*;
import com.hcl.appscan.sdk.auth.*;
import com.hcl.appscan.sdk.http.*;
import org.apache.wink.json4j.*;

import java.util.*;

public class CloudApplicationProvider
{
	private IAuthenticationProvider provider;
	private String latestResponse;

	public CloudApplicationProvider(IAuthenticationProvider provider)
	{
		this.provider = provider;
	}

	public Map<String, String> getApplications() throws Exception
	{
		return getItems(CoreConstants.API_APPS, "Name");
	}

	public List<String> getUsers() throws Exception
	{
		Map<String, String> users = getItems(CoreConstants.API_ENV_LATEST+"/Users", "Username");
		return users==null ? null : new ArrayList<>(users.values());
	}

	public String getLatestResponse()
	{
		return latestResponse;
	}

	private Map<String, String> getItems(String path, String field) throws Exception
	{
		HttpResponse response = new HttpClient(provider.getProxy()).get(provider.getServer()+path, provider.getAuthorizationHeader(true), null);
		String body = response.getResponseBodyAsString();
		latestResponse = response.getResponseCode()+"\n"+response.getResponseHeaders()+"\n"+body;
		if (!response.isSuccess()) {
			return null;
		}
		Map<String, String> items = new LinkedHashMap<>();
		for (Object item: new JSONObject(body).getJSONArray("Items")) {
			items.put(((JSONObject) item).getString("Id"), ((JSONObject) item).getString(field));
		}
		return items;
	}
}
