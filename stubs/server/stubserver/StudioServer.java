package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import stubserver.StudioState.Album;
import stubserver.StudioState.Booking;
import stubserver.StudioState.Code;
import stubserver.StudioState.Event;
import stubserver.StudioState.Image;
import stubserver.StudioState.Part;
import stubserver.StudioState.Session;
import stubserver.StudioState.User;

/**
 * STAND-IN for the studio's REST server, which can't be had here: a small working replacement on
 * the JDK's HTTP server, for the app, its tests and the README's start command. It serves every
 * endpoint the app calls under {@code /api/<name>} (form POSTs and JSON POSTs alike) from its own
 * state, seeded from stubs/studio-data.json and kept in memory; image and music files under
 * {@code /media/}. The one-time codes it "sends" are printed to its log, standing in for the SMS.
 *
 * <p>Rules: a request with a bearer token (header {@code Authorization: Bearer <access_token>})
 * that is unknown or expired gets 401, except refresh-token and the sign-in calls; calls marked
 * "auth" need one. Errors are 400 with {@code {"error_message": ...}}. A request carrying
 * version_code below the data's min_version gets 426; every call gets 503 while
 * the data says maintenance. Times are seconds from one clock; a sync call sends only what changed
 * after the time the app gives, items with a status (1 added, 2 changed, 3 deleted), and 304 when
 * nothing did. Images are {id, image (file name), name, original_size, thumb_size,
 * selected_or_not, image_order}; their URLs come from albums/image and expire.
 *
 * <p>Tests: {@link #start(int)} (0 = a free port), {@link #baseUrl()}, {@link #lastCode(String)},
 * {@link #expireAccessTokens()}, {@link #expireRefreshTokens()}, {@link #setMaintenance(boolean)},
 * {@link #setVersions(String, String)}, {@link #addImage(int, String)}, {@link #deleteImage(int)},
 * {@link #deleteAlbum(int)}.
 */
public final class StudioServer {
    public static final Path DATA = Path.of("stubs", "studio-data.json");
    private static final Object NOT_MODIFIED = new Object();
    /** Names under which the callers send the time of their last sync (AppConstants' keys). */
    private static final String[] SINCE = {"last_updated_at", "updated_at"};
    /** Calls that a stale token must not block. */
    private static final Set<String> SIGN_IN = Set.of("refresh-token", "register", "login-with-otp", "verify-otp",
            "resend-otp", "forgot-password", "set-password", "country-codes", "app-update-status");

    private final StudioState state;
    private final StudioMedia media = new StudioMedia();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;
    /** The host and port the current request came to, for the URLs sent back. */
    private String host;

    private StudioServer(StudioState state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "studio-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/api/", this::api);
        http.createContext("/media/", this::media);
        http.start();
    }

    /** Usage: StudioServer [port (8080)] [data file (stubs/studio-data.json)]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        StudioServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Path.of(args[1]) : DATA);
        log("studio server on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    public static StudioServer start(int port) throws IOException {
        return start(port, DATA);
    }

    public static StudioServer start(int port, Path data) throws IOException {
        return new StudioServer(StudioState.load(data), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's requests are relative to, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last one-time code sent to this phone number, e-mail address or user random id, or null. */
    public synchronized String lastCode(String who) {
        User user = state.findUser(who);
        Code code = user == null ? null : state.codes.get(user.id);
        return code == null ? null : code.code;
    }

    public synchronized void expireAccessTokens() {
        for (Session session : state.byAccess.values()) session.accessExpires = 0;
    }

    public synchronized void expireRefreshTokens() {
        for (Session session : state.byRefresh.values()) session.refreshExpires = 0;
    }

    public synchronized void setMaintenance(boolean maintenance) {
        state.maintenance = maintenance;
    }

    public synchronized void setVersions(String minVersion, String latestVersion) {
        state.min_version = minVersion;
        state.latest_version = latestVersion;
    }

    /** Adds a page to an album, as the studio would; returns the new image id. */
    public synchronized int addImage(int albumId, String fileName) {
        Album album = state.album(albumId);
        Image image = new Image();
        image.id = state.nextId++;
        image.image = fileName;
        image.name = fileName;
        image.image_order = album.images.size() + 1;
        image.orientation = album.images.isEmpty() ? "" : album.images.get(0).orientation;
        image.created = image.updated = state.tick();
        album.images.add(image);
        state.add(image);
        return image.id;
    }

    public synchronized void deleteImage(int imageId) {
        state.imagesById.get(imageId).deleted = state.tick();
    }

    /** Deletes an album, as the studio would. */
    public synchronized void deleteAlbum(int albumId) {
        state.album(albumId).deleted = state.tick();
    }

    // ------------------------------------------------------------------ HTTP

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Fail fail(int code, String message) {
        return new Fail(code, message);
    }

    private static void log(String line) {
        System.out.println("[studio-server] " + line);
    }

    private void api(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        int code = 200;
        Object body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) throw fail(405, "POST only");
            JsonObject request = parse(exchange);
            synchronized (this) {
                if (state.maintenance) throw fail(503, "The studio server is under maintenance");
                String version = s(request, "version_code");
                if (!version.isEmpty() && compareVersions(version, state.min_version) < 0) {
                    throw fail(426, "This version of the app is too old, please update it");
                }
                String asked = exchange.getRequestHeaders().getFirst("Host");
                host = asked == null ? "127.0.0.1:" + port() : asked;
                body = handle(name, request, session(exchange, name));
            }
        } catch (Fail failure) {
            code = failure.code;
            body = o("error_message", failure.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = o("error_message", String.valueOf(e));
        }
        log(exchange.getRequestMethod() + " /api/" + name + " -> " + (body == NOT_MODIFIED ? 304 : code));
        if (body == NOT_MODIFIED) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The body as one JSON object: a JSON body as sent, form fields as strings. */
    private static JsonObject parse(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json")) {
            try {
                JsonElement json = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
                if (json.isJsonObject()) return json.getAsJsonObject();
            } catch (JsonParseException e) {
                // answered below
            }
            throw fail(400, "The body must be a JSON object");
        }
        JsonObject form = new JsonObject();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The session of the bearer token, null without one; 401 for a stale one (sign-in calls aside). */
    private Session session(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header == null ? "" : header.replaceFirst("(?i)^Bearer\\s*", "").trim();
        if (token.isEmpty()) return null;
        Session session = state.byAccess.get(token);
        if (session != null && now() < session.accessExpires) return session;
        if (SIGN_IN.contains(name)) return null;
        throw fail(401, "The access token has expired");
    }

    private User need(Session session) {
        if (session == null) throw fail(401, "Log in first");
        return state.user(session.userId);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ------------------------------------------------------------------ endpoints

    private Object handle(String name, JsonObject request, Session session) {
        User user = session == null ? null : state.user(session.userId);
        long since = since(request);
        switch (name) {
            // -> {data: {countries: [{id, country, country_code, country_short_code}]}}
            case "country-codes":
                return o("data", o("countries", state.countries));

            // phone_number (10 digits), first_name, email (may be ""), country_code_id, app_signature,
            // client_id, type -> {user_random_id, success_message}; sends a code to the phone
            case "register": {
                String phone = StudioState.phone(s(request, "phone_number"));
                String email = s(request, "email").trim();
                int country = i(request, "country_code_id");
                if (phone.isEmpty()) throw fail(400, "Enter a valid mobile number");
                if (s(request, "first_name").isBlank()) throw fail(400, "Enter your name");
                if (state.countryCode(country) == null) throw fail(400, "Select your country");
                if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, "Enter a valid e-mail address");
                User registered = state.findUser(phone);
                if (registered != null && registered.verified) throw fail(400, "This mobile number is already registered, please log in");
                User byEmail = email.isEmpty() ? null : state.findUser(email);
                if (byEmail != null && byEmail != registered && byEmail.verified) throw fail(400, "This e-mail address is already registered");
                if (registered == null) registered = newUser(phone);
                registered.name = s(request, "first_name").trim();
                registered.email = email;
                registered.country_code_id = country;
                registered.touch(state.tick());
                sendCode(registered, s(request, "app_signature"));
                return o("user_random_id", registered.user_random_id, "success_message", "A one-time code has been sent to your mobile number");
            }

            // mobile_number (10-digit phone or e-mail), signature, login_type, client_id
            //   -> {user_random_id, success_message}; sends a code
            case "login-with-otp": {
                User found = state.findUser(s(request, "mobile_number"));
                if (found == null) throw fail(400, "No account for " + s(request, "mobile_number") + ", please register");
                sendCode(found, s(request, "signature"));
                return o("user_random_id", found.user_random_id, "success_message", "A one-time code has been sent");
            }

            // THE ONE-TIME-CODE CHECK. user_random_id (or phone_number / mobile_number), otp
            //   -> {success_message, data: {access_token, refresh_token, token_type, expires_in, user: USER}}
            // Confirms the user's bookings and opens a 10-minute window for set-password.
            case "verify-otp": {
                User found = state.findUser(first(request, "user_random_id", "phone_number", "mobile_number"));
                if (found == null) throw fail(400, "Unknown user");
                Code code = state.codes.get(found.id);
                if (code == null || now() > code.expires) throw fail(400, "The code has expired, ask for a new one");
                if (!code.code.equals(s(request, "otp").trim())) {
                    if (++code.attempts >= 5) state.codes.remove(found.id);
                    throw fail(400, "Wrong code");
                }
                state.codes.remove(found.id);
                long stamp = state.tick();
                found.verified = true;
                found.touch(stamp);
                for (Booking booking : state.bookings) {
                    if (booking.user_id == found.id && !booking.confirmed) {
                        booking.confirmed = true;
                        booking.touch(stamp);
                    }
                }
                state.passwordWindow.put(found.id, now() + 600);
                return o("success_message", "Verified", "data", tokens(newSession(found), found));
            }

            // user_random_id (or phone_number / mobile_number) -> {user_random_id, success_message}; a new code
            case "resend-otp": {
                User found = state.findUser(first(request, "user_random_id", "phone_number", "mobile_number"));
                if (found == null) throw fail(400, "Unknown user");
                sendCode(found, s(request, "app_signature"));
                return o("user_random_id", found.user_random_id, "success_message", "A new code has been sent");
            }

            // phone_number (or mobile_number) -> {user_random_id, success_message}; sends a code to check
            // with verify-otp before set-password
            case "forgot-password": {
                User found = state.findUser(StudioState.phone(first(request, "phone_number", "mobile_number")));
                if (found == null || !found.verified) throw fail(400, "No account for this mobile number");
                sendCode(found, s(request, "app_signature"));
                return o("user_random_id", found.user_random_id, "success_message", "A one-time code has been sent");
            }

            // password, phone_number -> {success_message}; allowed with a bearer token, or within
            // 10 minutes of a verify-otp for that phone
            case "set-password": {
                User target = user;
                if (target == null) {
                    target = state.findUser(StudioState.phone(first(request, "phone_number", "mobile_number")));
                    Long until = target == null ? null : state.passwordWindow.get(target.id);
                    if (until == null || now() > until) throw fail(400, "Verify your mobile number with a one-time code first");
                }
                if (s(request, "password").length() < 6) throw fail(400, "The password must have at least 6 characters");
                target.password = s(request, "password");
                state.passwordWindow.remove(target.id);
                return o("success_message", "Your password has been set");
            }

            // auth; old_password, new_password -> {success_message}
            case "reset-password": {
                User me = need(session);
                String old = s(request, "old_password"), fresh = s(request, "new_password");
                if (me.password == null || !me.password.equals(old)) throw fail(400, "The old password is wrong");
                if (fresh.length() < 6) throw fail(400, "The password must have at least 6 characters");
                if (fresh.equals(old)) throw fail(400, "The new password must differ from the old one");
                me.password = fresh;
                return o("success_message", "Your password has been changed");
            }

            // grant_type=refresh_token, refresh_token, client_id, client_secret
            //   -> {data: {access_token, refresh_token, token_type, expires_in, user: USER}}; both
            // tokens are new, the old pair stops working; 401 for an unknown or expired refresh token
            case "refresh-token": {
                if (!"refresh_token".equals(s(request, "grant_type"))) throw fail(400, "Unsupported grant type");
                Session old = state.byRefresh.get(s(request, "refresh_token"));
                if (old == null || now() > old.refreshExpires) throw fail(401, "The session has expired, please log in again");
                drop(old);
                User owner = state.user(old.userId);
                return o("data", tokens(newSession(owner), owner));
            }

            // auth -> {success_message}; the token pair stops working
            case "logout":
                need(session);
                drop(session);
                return o("success_message", "Logged out");

            // auth; last_updated_at, completed_albums_count, pre_designed_albums_count
            //   -> {user: USER, last_updated_at}; 304 when the profile and both counts are unchanged
            case "users/show": {
                User me = need(session);
                if (since > 0 && me.changed() <= since
                        && s(request, "completed_albums_count").equals(String.valueOf(state.albumsOf(me, "completed").size()))
                        && s(request, "pre_designed_albums_count").equals(String.valueOf(state.albumsOf(me, "pre_designed").size()))) {
                    return NOT_MODIFIED;
                }
                return o("user", user(me), "last_updated_at", me.changed());
            }

            // auth; name, image ("" or "data:image/...;base64,...") -> as users/show
            case "users/edit": {
                User me = need(session);
                if (s(request, "name").isBlank()) throw fail(400, "Enter your name");
                long stamp = state.tick();
                String photo = s(request, "image");
                if (!photo.isEmpty()) {
                    byte[] bytes;
                    try {
                        bytes = Base64.getMimeDecoder().decode(photo.substring(photo.indexOf(',') + 1));
                        if (ImageIO.read(new ByteArrayInputStream(bytes)) == null) throw new IllegalArgumentException();
                    } catch (IllegalArgumentException | IOException e) {
                        throw fail(400, "The photo could not be read");
                    }
                    Image image = new Image();
                    image.id = state.nextId++;
                    image.image = "profile-" + me.user_random_id + "-" + image.id + ".png";
                    image.upload = bytes;
                    image.created = image.updated = stamp;
                    me.profile_image.deleted = stamp;
                    me.profile_image = image;
                    state.add(image);
                }
                me.name = s(request, "name").trim();
                me.touch(stamp);
                return o("user", user(me), "last_updated_at", me.changed());
            }

            // album_url, passcode -> {data: {album: ALBUM}} (added to the user's albums when logged in);
            // without album_url: auth -> {data: {completed_albums: [ALBUM], pre_designed_albums: [ALBUM]}}
            case "albums": {
                if (!s(request, "album_url").isEmpty()) {
                    Album found = null;
                    for (Event event : state.events) for (Album album : event.albums) {
                        if (album.deleted == 0 && album.url.equals(s(request, "album_url"))) found = album;
                    }
                    if (found == null || !found.passcode.equals(s(request, "passcode"))) throw fail(400, "No album for this code");
                    if (user != null) user.albums.add(found.id);
                    return o("data", o("album", album(found)));
                }
                User me = need(session);
                return o("data", o("completed_albums", albums(state.albumsOf(me, "completed")),
                        "pre_designed_albums", albums(state.albumsOf(me, "pre_designed"))));
            }

            // JSON {albums: [{id, last_updated_at}]} -> {data: {albums: [ALBUM changed since its time]}}
            // form album_id, updated_at (the album's last_updated_at) -> {data: {album: {id, status (1, or 3 deleted),
            //   data: {name, last_updated_at, number_of_half_image, images: [{id, status, data: IMAGE}]}}}}
            //   or 304
            case "albums/update": {
                if (request.has("albums")) {
                    List<Object> changed = new ArrayList<>();
                    for (JsonElement each : request.getAsJsonArray("albums")) {
                        JsonObject asked = each.getAsJsonObject();
                        Album album = state.album(i(asked, "id"));
                        if (album != null && album.changed() > since(asked)) changed.add(album(album));
                    }
                    return o("data", o("albums", changed));
                }
                Album album = null;
                for (Event event : state.events) for (Album each : event.albums) if (each.id == i(request, "album_id")) album = each;
                if (album == null) throw fail(400, "No such album");
                if (since > 0 && album.changed() <= since) return NOT_MODIFIED;
                List<Object> images = new ArrayList<>();
                for (Image image : album.images) {
                    int status = StudioState.status(image, since);
                    if (status > 0) images.add(o("id", image.id, "status", status, "data", image(image)));
                }
                return o("data", o("album", o("id", album.id, "status", album.deleted > 0 ? 3 : 1, "data", o("name", album.name,
                        "last_updated_at", album.changed(), "number_of_half_image", album.number_of_half_image, "images", images))));
            }

            // JSON {image_ids: [{id, type}]} -> {data: {images: [{id, type, status: "success" | "failed",
            //   detail: {original_url, thumb_url, expires_at}}]}}; URLs expire after url_seconds;
            // a profile photo only for its owner
            case "albums/image": {
                List<Object> images = new ArrayList<>();
                if (request.has("image_ids")) for (JsonElement each : request.getAsJsonArray("image_ids")) {
                    JsonObject asked = each.getAsJsonObject();
                    Image image = state.imagesById.get(i(asked, "id"));
                    boolean ok = image != null && image.deleted == 0;
                    for (User owner : state.users) if (ok && owner.profile_image == image && owner != user) ok = false;
                    long expires = now() + state.url_seconds;
                    images.add(o("id", i(asked, "id"), "type", i(asked, "type"), "status", ok ? "success" : "failed", "detail",
                            ok ? o("original_url", url(image, "original", expires), "thumb_url", url(image, "thumb", expires), "expires_at", expires)
                                    : o("original_url", "", "thumb_url", "", "expires_at", 0)));
                }
                return o("data", o("images", images));
            }

            // auth; updated_at -> {data: {albums: [ALBUM]}, last_updated_at}: the user's pre-designed
            // albums changed since then; 304 when none did
            case "albums/pre-designed": {
                User me = need(session);
                List<Album> changed = new ArrayList<>();
                for (Album album : state.albumsOf(me, "pre_designed")) if (album.changed() > since) changed.add(album);
                if (since > 0 && changed.isEmpty()) return NOT_MODIFIED;
                return o("data", o("albums", albums(changed)), "last_updated_at", state.clock);
            }

            // auth; JSON {album_id, album_images_status: [{id, status}]} -> {success_message,
            //   data: {album_id, status, last_updated_at}}; keeps each image's choice (selected_or_not);
            // albums/confirm also sends the album to design (status 1), after which it can't change
            case "albums/pre-designed/edit":
            case "albums/confirm": {
                User me = need(session);
                Album album = state.album(i(request, "album_id"));
                if (album == null || !state.albumsOf(me, "pre_designed").contains(album)) throw fail(400, "No such pre-designed album");
                if (album.status == 1) throw fail(400, "This album has already been sent for design");
                Map<Image, Integer> choices = new LinkedHashMap<>();
                if (request.has("album_images_status")) for (JsonElement each : request.getAsJsonArray("album_images_status")) {
                    JsonObject choice = each.getAsJsonObject();
                    Image image = null;
                    for (Image candidate : album.images) if (candidate.id == i(choice, "id") && candidate.deleted == 0) image = candidate;
                    if (image == null) throw fail(400, "Image " + s(choice, "id") + " is not in this album");
                    choices.put(image, i(choice, "status"));
                }
                long stamp = state.tick();
                choices.forEach((image, choice) -> {
                    image.selected_or_not = choice;
                    image.touch(stamp);
                });
                boolean confirm = name.equals("albums/confirm");
                if (confirm) {
                    album.status = 1;
                    album.touch(stamp);
                }
                return o("success_message", confirm ? "Your selection has been sent for album design" : "Your selection has been saved",
                        "data", o("album_id", album.id, "status", album.status, "last_updated_at", album.changed()));
            }

            // auth -> {data: {pellevia_events: [EVENT]}, last_updated_at}: the user's events
            case "pellevia-events": {
                User me = need(session);
                return o("data", o("pellevia_events", events(state.eventsOf(me))), "last_updated_at", state.clock);
            }

            // event_id, updated_at (the event's last_updated_at) -> {data: {last_updated_at,
            //   pellevia_event: {id, status, data: {detail: {id, name, status}, cover_image: [{id, status, data: IMAGE}],
            //   albums: [{id, status, data: {name, album_type, music, last_updated_at, album_size: {size, type},
            //     cover_image: {id, status, data: IMAGE}}}],
            //   durations: [{id, status, data: {id, name, date, start_time, end_time, location: [{street, locality,
            //     city, district, state, country, pincode}]}}],
            //   invitation: {id, status, data: {name, type, album_images: [{id, status, data: IMAGE}]}},
            //   videos: [{id, status, data: {id, name, url}}]}}}}
            // Lists hold only what changed; detail, cover_image[0] and invitation are always there
            // (status 0: unchanged). 304 when nothing changed.
            case "pellevia-events/update": {
                Event event = null;
                for (Event each : state.events) if (each.id == i(request, "event_id")) event = each;
                if (event == null) throw fail(400, "No such event");
                if (since > 0 && event.changed() <= since) return NOT_MODIFIED;
                return o("data", o("last_updated_at", event.changed(), "pellevia_event", o("id", event.id,
                        "status", event.deleted > 0 ? 3 : event.created > since ? 1 : 2, "data", eventChanges(event, since))));
            }

            // auth; last_updated_at -> {data: {pellevia_events: [{id, name, date, start_time, end_time}]},
            //   last_updated_at}: the user's confirmed bookings changed since then; 304 when none did
            case "pellevia-events/show": {
                User me = need(session);
                List<Object> booked = new ArrayList<>();
                for (Booking booking : state.bookings) {
                    if (booking.user_id == me.id && booking.confirmed && booking.deleted == 0 && booking.changed() > since) {
                        booked.add(o("id", booking.id, "name", booking.name, "date", booking.date,
                                "start_time", booking.start_time, "end_time", booking.end_time));
                    }
                }
                if (since > 0 && booked.isEmpty()) return NOT_MODIFIED;
                return o("data", o("pellevia_events", booked), "last_updated_at", state.clock);
            }

            // category_id (an event type or sub-category id), date, start_time, end_time (optional), and
            // without a token: name, mobile_number and/or email, country_code_id, device_id (the app signature),
            // user_type, client_id -> {user_random_id, success_message}. With a token the booking is
            // confirmed at once; else a code goes to the customer (an account is made if needed) and
            // verify-otp confirms it.
            case "pellevia-events/book/store": {
                String category = eventType(i(request, "category_id"));
                if (category == null) throw fail(400, "Choose the kind of event");
                if (s(request, "date").isBlank()) throw fail(400, "Choose a date");
                User customer = user;
                if (customer == null) {
                    String phone = StudioState.phone(s(request, "mobile_number")), email = s(request, "email").trim();
                    if (phone.isEmpty() && email.isEmpty()) throw fail(400, "Enter your mobile number or e-mail address");
                    if (s(request, "name").isBlank()) throw fail(400, "Enter your name");
                    customer = state.findUser(phone.isEmpty() ? email : phone);
                    if (customer == null) {
                        customer = newUser(phone);
                        customer.name = s(request, "name").trim();
                        customer.email = email;
                        customer.country_code_id = i(request, "country_code_id");
                    }
                }
                Booking booking = new Booking();
                booking.id = state.nextId++;
                booking.user_id = customer.id;
                booking.category_id = i(request, "category_id");
                booking.name = category + (s(request, "name").isBlank() ? "" : " - " + s(request, "name").trim());
                booking.date = s(request, "date");
                booking.start_time = s(request, "start_time");
                booking.end_time = s(request, "end_time");
                booking.confirmed = user != null;
                booking.created = booking.updated = state.tick();
                state.bookings.add(booking);
                if (user != null) return o("user_random_id", customer.user_random_id, "success_message", "Your booking has been received");
                sendCode(customer, s(request, "device_id"));
                return o("user_random_id", customer.user_random_id, "success_message", "A one-time code has been sent to confirm your booking");
            }

            // JSON {url, passcode} or {short_url}, device_id -> {data: {pellevia_event: EVENT}}; the event
            // is added to the user's events (with a token) and to the device's (device/events)
            case "pellevia-events/exist": {
                String shortUrl = s(request, "short_url"), url = s(request, "url");
                Event found = null;
                for (Event event : state.events) {
                    if (event.deleted == 0 && ((!shortUrl.isEmpty() && shortUrl.equals(event.short_url)) || (!url.isEmpty() && url.equals(event.url)))) found = event;
                }
                if (found == null) throw fail(400, "No event for this link");
                if (shortUrl.isEmpty() && !s(request, "passcode").equals(String.valueOf(found.passcode))) throw fail(400, "Wrong passcode");
                if (user != null) user.events.add(found.id);
                if (!s(request, "device_id").isEmpty()) state.deviceEvents.computeIfAbsent(s(request, "device_id"), k -> new LinkedHashSet<>()).add(found.id);
                return o("data", o("pellevia_event", event(found)));
            }

            // device_id -> {data: {pellevia_events: [EVENT]}}: the events opened on that device
            case "device/events": {
                List<Event> opened = new ArrayList<>();
                for (int id : state.deviceEvents.getOrDefault(s(request, "device_id"), Set.of())) {
                    if (state.event(id) != null) opened.add(state.event(id));
                }
                return o("data", o("pellevia_events", events(opened)));
            }

            // last_updated_at -> {data: {event_types: [{id, name, sub_category: [{id, name}]}]}, last_updated_at} or 304
            case "event-types":
                if (since > 0 && since >= state.seeded) return NOT_MODIFIED;
                return o("data", o("event_types", state.event_types), "last_updated_at", state.seeded);

            // last_updated_at -> {data: [{id, event_category_name, albums: [as in pellevia-events/update],
            //   videos: [{id, status, data: {id, name, url}}]}], last_updated_at}: the albums and videos of
            //   the studio's gallery events changed since then (3: deleted), for everyone; 304 when none did
            case "gallery": {
                List<Object> gallery = new ArrayList<>();
                for (Event event : state.events) {
                    if (!event.gallery) continue;
                    List<Object> albums = albumChanges(event, since), videos = new ArrayList<>();
                    for (Part part : event.videos) changedPart(part, since, videos);
                    if (!albums.isEmpty() || !videos.isEmpty()) {
                        gallery.add(o("id", event.id, "event_category_name", event.event_category_name, "albums", albums, "videos", videos));
                    }
                }
                if (since > 0 && gallery.isEmpty()) return NOT_MODIFIED;
                return o("data", gallery, "last_updated_at", state.clock);
            }

            // -> {data: [EVENT], last_updated_at}: the studio's gallery events, for everyone
            case "studio-album/show": {
                List<Event> gallery = new ArrayList<>();
                for (Event event : state.events) if (event.gallery && event.deleted == 0) gallery.add(event);
                return o("data", events(gallery), "last_updated_at", state.clock);
            }

            // version_code -> {app_update_status: 1 when older than latest_version else 0,
            //   latest_version, min_version} (426 below min_version, see above)
            case "app-update-status": {
                String version = s(request, "version_code");
                if (version.isEmpty()) throw fail(400, "Send version_code");
                return o("app_update_status", compareVersions(version, state.latest_version) < 0 ? 1 : 0,
                        "latest_version", state.latest_version, "min_version", state.min_version);
            }

            // THE CONTACT-US CALL. last_updated_at -> {data: {contact_us: {id, name, website},
            //   phone_numbers: [{id, phone_number}], emails: [{id, email_address}],
            //   social_profiles: [{id, social_profile_type ("1" facebook, "2" twitter, "3" google+, "4" instagram,
            //   "5" youtube), social_profile (its link)}],
            //   addresses: [{id, street, locality, city, district, state, country, pincode}],
            //   about_us: [{title, description}]}, last_updated_at} or 304
            case "contact-us":
                if (since > 0 && since >= state.seeded) return NOT_MODIFIED;
                return o("data", state.contact_us, "last_updated_at", state.seeded);

            default:
                throw fail(404, "No such endpoint: " + name);
        }
    }

    // ------------------------------------------------------------------ users, codes, tokens

    private User newUser(String phone) {
        User user = new User();
        user.id = state.nextId++;
        user.user_random_id = "u" + hex(6);
        user.phone_number = phone;
        user.profile_image = new Image();
        user.profile_image.id = state.nextId++;
        user.profile_image.image = "profile-" + user.user_random_id + ".png";
        user.created = user.updated = user.profile_image.created = user.profile_image.updated = state.tick();
        state.add(user.profile_image);
        state.users.add(user);
        return user;
    }

    /** Makes a new six-digit code for the user and "sends" it: the log line stands in for the SMS. */
    private void sendCode(User user, String appSignature) {
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1_000_000));
        code.expires = now() + state.code_seconds;
        state.codes.put(user.id, code);
        String to = user.phone_number.isEmpty() ? "e-mail to " + user.email
                : "SMS to " + String.valueOf(state.countryCode(user.country_code_id)).replace("null", "") + user.phone_number;
        log(to + ": <#> " + code.code + " is your one-time code. " + appSignature);
    }

    private Session newSession(User user) {
        Session session = new Session();
        session.userId = user.id;
        session.access = hex(20);
        session.refresh = hex(20);
        session.accessExpires = now() + state.access_token_seconds;
        session.refreshExpires = now() + state.refresh_token_seconds;
        state.byAccess.put(session.access, session);
        state.byRefresh.put(session.refresh, session);
        return session;
    }

    private void drop(Session session) {
        state.byAccess.remove(session.access);
        state.byRefresh.remove(session.refresh);
    }

    private Object tokens(Session session, User user) {
        return o("access_token", session.access, "refresh_token", session.refresh, "token_type", "Bearer",
                "expires_in", state.access_token_seconds, "user", user(user));
    }

    private String hex(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        StringBuilder out = new StringBuilder();
        for (byte b : raw) out.append(String.format("%02x", b));
        return out.toString();
    }

    // ------------------------------------------------------------------ response shapes

    /**
     * USER: {id, user_random_id, name, email, phone_number, country_code, profile_image: {id, image},
     * completed_albums, pre_designed_albums} (the last two are counts).
     */
    private Object user(User user) {
        return o("id", user.id, "user_random_id", user.user_random_id, "name", user.name, "email", user.email,
                "phone_number", user.phone_number, "country_code", state.countryCode(user.country_code_id),
                "profile_image", o("id", user.profile_image.id, "image", user.profile_image.image),
                "completed_albums", state.albumsOf(user, "completed").size(),
                "pre_designed_albums", state.albumsOf(user, "pre_designed").size());
    }

    /** IMAGE (see the class comment); sizes are those of the files /media/ serves. */
    private Object image(Image image) {
        return o("id", image.id, "image", image.image, "name", image.name,
                "original_size", media.png(image, "original").length, "thumb_size", media.png(image, "thumb").length,
                "selected_or_not", image.selected_or_not, "image_order", image.image_order);
    }

    private List<Object> liveImages(List<Image> images) {
        List<Object> out = new ArrayList<>();
        for (Image image : images) if (image.deleted == 0) out.add(image(image));
        return out;
    }

    /**
     * STUDIO: {id, name, description, studio_random_id, random_url, address: {id, street, locality, city,
     * district, state, country, pincode}, logo: IMAGE}.
     */
    private Object studio() {
        return o("id", state.studio.id, "name", state.studio.name, "description", state.studio.description,
                "studio_random_id", state.studio.studio_random_id, "random_url", state.studio.random_url,
                "address", state.studio.address, "logo", image(state.studio.logo));
    }

    /**
     * ALBUM: {id, name, description, album_type, music, status (pre-designed: 1 once sent to design),
     * photo_selection_status, last_updated_at, album_size: {size, type}, url_protection: {album_url, passcode},
     * album_images: [IMAGE], pellevia_event: {id, date, event_type, name, studio: STUDIO,
     * url_protection: {passcode, pellevia_event_random_id, url} (the event's link)}}.
     */
    private Object album(Album album) {
        Event event = album.event;
        return o("id", album.id, "name", album.name, "description", album.description, "album_type", album.album_type,
                "music", album.music, "status", album.status, "photo_selection_status", event.photo_selection_status,
                "last_updated_at", album.changed(), "album_size", album.album_size,
                "url_protection", o("album_url", album.url, "passcode", album.passcode),
                "album_images", liveImages(album.images),
                "pellevia_event", o("id", event.id, "date", event.date, "event_type", event.event_category_name,
                        "name", event.name, "studio", studio(), "url_protection", o("passcode", event.passcode,
                        "pellevia_event_random_id", event.random_id, "url", event.url)));
    }

    private List<Object> albums(List<Album> albums) {
        List<Object> out = new ArrayList<>();
        for (Album album : albums) out.add(album(album));
        return out;
    }

    /**
     * EVENT: {id, name, event_category_name, date, last_updated_at, login_required, visibility_count,
     * photo_selection_status, cover_image: [IMAGE], studio: STUDIO,
     * url_protection: {passcode, pellevia_event_random_id, url}}.
     */
    private Object event(Event event) {
        return o("id", event.id, "name", event.name, "event_category_name", event.event_category_name, "date", event.date,
                "last_updated_at", event.changed(), "login_required", event.login_required,
                "visibility_count", event.visibility_count, "photo_selection_status", event.photo_selection_status,
                "cover_image", List.of(image(event.cover_image)), "studio", studio(),
                "url_protection", o("passcode", event.passcode, "pellevia_event_random_id", event.random_id, "url", event.url));
    }

    private List<Object> events(List<Event> events) {
        List<Object> out = new ArrayList<>();
        for (Event event : events) out.add(event(event));
        return out;
    }

    /** The albums of an event changed since then, as pellevia-events/update and gallery send them. */
    private List<Object> albumChanges(Event event, long since) {
        List<Object> albums = new ArrayList<>();
        for (Album album : event.albums) {
            int status = StudioState.status(album, since);
            if (status <= 0) continue;
            Image cover = null;
            for (Image image : album.images) if (cover == null && image.deleted == 0) cover = image;
            albums.add(o("id", album.id, "status", status, "data", o("name", album.name, "album_type", album.album_type,
                    "music", album.music, "last_updated_at", album.changed(), "album_size", album.album_size, "cover_image",
                    cover == null ? null : o("id", cover.id, "status", Math.max(0, StudioState.status(cover, since)), "data", image(cover)))));
        }
        return albums;
    }

    /** The data of pellevia-events/update (shape at that endpoint). */
    private Object eventChanges(Event event, long since) {
        List<Object> albums = albumChanges(event, since), durations = new ArrayList<>(), videos = new ArrayList<>(), invitationImages = new ArrayList<>();
        for (Part part : event.durations) changedPart(part, since, durations);
        for (Part part : event.videos) changedPart(part, since, videos);
        for (Image image : event.invitation.images) {
            int status = StudioState.status(image, since);
            if (status > 0) invitationImages.add(o("id", image.id, "status", status, "data", image(image)));
        }
        return o("detail", o("id", event.id, "name", event.name, "status", event.created > since ? 1 : event.updated > since ? 2 : 0),
                "cover_image", List.of(o("id", event.cover_image.id, "status", Math.max(0, StudioState.status(event.cover_image, since)),
                        "data", image(event.cover_image))),
                "albums", albums, "durations", durations,
                "invitation", o("id", event.invitation.id, "status", Math.max(0, StudioState.status(event.invitation, since)),
                        "data", o("name", event.invitation.name, "type", event.invitation.type, "album_images", invitationImages)),
                "videos", videos);
    }

    private static void changedPart(Part part, long since, List<Object> out) {
        int status = StudioState.status(part, since);
        if (status <= 0) return;
        JsonObject data = part.data.deepCopy();
        data.addProperty("id", part.id);
        out.add(o("id", part.id, "status", status, "data", data));
    }

    private String eventType(int id) {
        for (JsonElement each : state.event_types) {
            JsonObject type = each.getAsJsonObject();
            if (i(type, "id") == id) return s(type, "name");
            if (type.has("sub_category")) for (JsonElement sub : type.getAsJsonArray("sub_category")) {
                if (i(sub.getAsJsonObject(), "id") == id) return s(sub.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ media

    /** A signed URL of an image file, on the host the app reached this server by. */
    private String url(Image image, String variant, long expires) {
        String path = variant + "/" + image.image;
        return "http://" + host + "/media/" + path + "?expires=" + expires + "&sig=" + media.sign(path, expires);
    }

    /**
     * GET /media/original/NAME and /media/thumb/NAME with the expires and sig of albums/image (403 once
     * expired); GET /media/files/.../NAME unsigned, for images by file name and album music.
     */
    private void media(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String variant = path.length > 3 ? path[2] : "", name = path[path.length - 1];
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        if (raw != null) for (String pair : raw.split("&")) query.put(pair.replaceFirst("=.*", ""), pair.replaceFirst("^[^=]*=?", ""));
        byte[] bytes = null;
        String type = "image/png";
        int code = 200;
        synchronized (this) {
            Image image = state.imagesByName.get(name);
            if (variant.equals("original") || variant.equals("thumb")) {
                long expires = query.getOrDefault("expires", "").matches("\\d{1,12}") ? Long.parseLong(query.get("expires")) : 0;
                if (!media.sign(variant + "/" + name, expires).equals(query.get("sig"))) code = 403;
                else if (now() > expires) code = 403;
                else if (image != null && image.deleted == 0) bytes = media.png(image, variant);
            } else if (variant.equals("files")) {
                if (image != null && image.deleted == 0) bytes = media.png(image, "original");
                for (Event event : state.events) for (Album album : event.albums) {
                    if (bytes == null && name.equals(album.music)) {
                        bytes = StudioMedia.tone();
                        type = "audio/wav";
                    }
                }
            }
        }
        if (bytes == null && code == 200) code = 404;
        log("GET " + exchange.getRequestURI().getPath() + " -> " + code);
        send(exchange, code, bytes == null ? "text/plain" : type, bytes == null ? (code == 403 ? "URL expired" : "Not found").getBytes(StandardCharsets.UTF_8) : bytes);
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> o(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) map.put((String) keysAndValues[k], keysAndValues[k + 1]);
        return map;
    }

    private static String s(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static int i(JsonObject json, String key) {
        try {
            return Integer.parseInt(s(json, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String first(JsonObject json, String... keys) {
        for (String key : keys) if (!s(json, key).isEmpty()) return s(json, key);
        return "";
    }

    /** The time of the caller's last sync, 0 when none (or not a number, such as "null"). */
    private static long since(JsonObject json) {
        try {
            return Long.parseLong(first(json, SINCE).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Compares dotted version numbers ("1.10" > "1.9"; "12" is a version code). */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? leadingNumber(x[k]) : 0, q = k < y.length ? leadingNumber(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        String digits = part.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits.length() > 9 ? digits.substring(0, 9) : digits);
    }
}
