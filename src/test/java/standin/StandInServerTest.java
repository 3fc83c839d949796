package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.codec.DesCipher;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in server through the proxy setting: a login and a paged list on app hosts. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {
	private StandInServer server;

	@Before
	public void start() {
		server = StandInServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static JsonObject post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return JsonParser.parseString(new String(StandInServer.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static String login(String password) {
		return "{\"account\":{\"username\":\"13800000000\",\"mobile\":\"13800000000\",\"password\":\"" + DesCipher.encrypt(password) + "\"}}";
	}

	@Test
	public void loginAndPagedList() throws Exception {
		JsonObject ok = post("http://public.reader.example/v1/User/login/", login("123456"));
		assertEquals(1, ok.get("status").getAsInt());
		assertEquals("10001", ok.getAsJsonObject("data").getAsJsonObject("account").get("id").getAsString());
		JsonObject wrong = post("http://api.reader.example/v1/User/login/", login("654321"));
		assertEquals(0, wrong.get("status").getAsInt());
		assertEquals("用户名或密码错误", wrong.get("error").getAsString());

		JsonObject page1 = post("http://public.reader.example/v1/Magazine/lists/id/1/type/newest/sortby/timeUp", "{}");
		assertEquals(5, page1.getAsJsonArray("data").size());
		assertEquals("1004", page1.getAsJsonArray("data").get(0).getAsJsonObject().get("magazineId").getAsString());
		String next = page1.get("nextUrl").getAsString();
		assertTrue(next, next.startsWith("http://public.reader.example/v1/Magazine/lists/id/1/"));
		JsonObject page2 = post(next, "{}");
		assertEquals(2, page2.getAsJsonArray("data").size());
		assertEquals("", page2.get("nextUrl").getAsString());
	}
}
