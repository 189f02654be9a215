package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in server's own sign-in rules, over HTTP: register, code, tokens, expiry, refresh. */
public class StudioServerTest {
    private StudioServer server;
    private int code;

    @Before
    public void start() throws IOException {
        server = StudioServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void registerCodeTokenExpiryAndRefresh() throws IOException {
        JsonObject registered = post("register", null, "phone_number", "9000000001", "first_name", "Mira",
                "email", "", "country_code_id", "108", "app_signature", "sig");
        assertEquals(200, code);
        String randomId = registered.get("user_random_id").getAsString();

        post("verify-otp", null, "user_random_id", randomId, "otp", "x" + server.lastCode("9000000001"));
        assertEquals("a wrong code is refused", 400, code);
        JsonObject tokens = post("verify-otp", null, "user_random_id", randomId, "otp", server.lastCode("9000000001"))
                .getAsJsonObject("data");
        assertEquals(200, code);
        post("verify-otp", null, "user_random_id", randomId, "otp", "000000");
        assertEquals("a code works once", 400, code);

        String access = tokens.get("access_token").getAsString(), refresh = tokens.get("refresh_token").getAsString();
        assertEquals("Mira", post("users/show", access, "last_updated_at", "0").getAsJsonObject("user").get("name").getAsString());
        post("users/show", null, "last_updated_at", "0");
        assertEquals("no token, no profile", 401, code);

        server.expireAccessTokens();
        post("users/show", access, "last_updated_at", "0");
        assertEquals("an expired token gets 401", 401, code);

        JsonObject renewed = post("refresh-token", access, "grant_type", "refresh_token", "refresh_token", refresh,
                "client_id", "", "client_secret", "").getAsJsonObject("data");
        assertEquals(200, code);
        String newAccess = renewed.get("access_token").getAsString();
        assertNotEquals(access, newAccess);
        assertNotNull(post("users/show", newAccess, "last_updated_at", "0").get("user"));
        assertEquals(200, code);

        post("refresh-token", null, "grant_type", "refresh_token", "refresh_token", refresh);
        assertEquals("a used refresh token is void", 401, code);
        post("register", null, "phone_number", "+919000000001", "first_name", "Mira", "email", "", "country_code_id", "108");
        assertEquals("a verified number can't register again", 400, code);
    }

    /** Form POST to /api/NAME; the status lands in {@link #code}, the JSON body is returned. */
    private JsonObject post(String name, String token, String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int k = 0; k < fields.length; k += 2) {
            form.append(k == 0 ? "" : "&").append(fields[k]).append('=').append(URLEncoder.encode(fields[k + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
