// A plain stand-in for the ASoC server: it logs in a tenant's accounts and lists its apps and users.
import com.sun.net.httpserver.*;
import org.apache.wink.json4j.*;

import java.io.*;
import java.net.*;
import java.util.*;

public class AppScanServer
{
	static Properties tenant = new Properties();
	static Set<String> tokens = new HashSet<>();

	public static void main(String[] args) throws Exception
	{
		tenant.load(new FileInputStream(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", AppScanServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		JSONObject answer = new JSONObject();
		try
		{
			if (path.endsWith("Login")) {
				JSONObject login = new JSONObject(exchange.getRequestBody());
				String id = login.optString("Username", login.optString("KeyId", ""));
				if (login.optString("Password", login.optString("KeySecret", "")).equals(tenant.getProperty(id))) {
					String token = UUID.randomUUID().toString();
					tokens.add("Bearer "+token);
					answer.put("Token", token);
				}
			}
			else if (tokens.contains(exchange.getRequestHeaders().getFirst("Authorization"))) {
				String[] names = tenant.getProperty(Map.of("/api/v4/Apps", "apps", "/api/v4/Users", "users").get(path)).split(",");
				JSONArray items = new JSONArray();
				for (int i=0; i<names.length; i++) {
					items.add(new JSONObject().put("Id", ""+(i+1)).put("Name", names[i]).put("Username", names[i]));
				}
				answer.put("Items", items);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		byte[] bytes = answer.toString().getBytes();
		exchange.sendResponseHeaders(answer.isEmpty() ? 401 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
