// Tests the stand-in for the app's server (stubs/server): login and User/show.
package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

/**
 * Sends real HttpURLConnection requests to the stub server, so it exercises the same form and
 * query handling the app's requests meet.
 */
public class StubServerTest {
    private static final String API = StubServer.SITE_URL + "api.php";

    @Before
    public void setUp() {
        // The reset restores the seed users, so the logins below match whatever earlier tests
        // changed.
        StubServer.start().store().reset();
    }

    @Test
    public void loginThenShowUser() throws Exception {
        // Login is a form POST; on success status is 1 and data carries the uid and the token pair
        // that later calls need.
        JsonObject login = post("mod=Oauth&act=authorize&login=lina&password=123456");
        assertEquals(1, login.get("status").getAsInt());
        JsonObject d = login.getAsJsonObject("data");
        assertEquals(2, d.get("uid").getAsInt());

        // User/show is authorised only by the token pair passed as query parameters.
        JsonObject show = get("mod=User&act=show&oauth_token=" + d.get("oauth_token").getAsString()
                + "&oauth_token_secret=" + d.get("oauth_token_secret").getAsString());
        assertEquals(1, show.get("status").getAsInt());
        assertEquals("lina", show.getAsJsonObject("data").get("uname").getAsString());
        // The profile reply must not carry the password field.
        assertEquals(false, show.getAsJsonObject("data").has("password"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // The login name here is a phone number, URL-encoded like any form value; the wrong
        // password gives status 0 and a "wrong user name or password" message.
        JsonObject r = post("mod=Oauth&act=authorize&login=" + URLEncoder.encode("13800000002", "UTF-8") + "&password=nope");
        assertEquals(0, r.get("status").getAsInt());
        assertEquals("用户名或密码错误", r.get("msg").getAsString());
        // A show request with no token pair is refused with "not logged in".
        assertEquals("not logged in", get("mod=User&act=show").get("msg").getAsString());
    }

    private static JsonObject get(String query) throws Exception {
        return read((HttpURLConnection) new URL(API + "?" + query).openConnection());
    }

    private static JsonObject post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API).openConnection();
        // setDoOutput(true) makes the connection send a body, which turns the request into a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The stream is closed before the reply is read, so the whole form is sent first.
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        // Every reply must be HTTP 200; success or failure is carried only by the JSON status
        // field.
        assertEquals(200, c.getResponseCode());
        // The body is decoded as UTF-8 so the Chinese messages compare equal to the expected
        // strings.
        return JsonParser.parseString(new String(Request.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
