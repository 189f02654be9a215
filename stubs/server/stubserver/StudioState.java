package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in studio server's state: what stubs/studio-data.json seeds (field names as in that
 * file), plus what requests add (users, sessions, one-time codes, bookings, device visits). Every
 * item carries created / updated / deleted stamps from one clock, so a sync can send only what
 * changed after the time the app gives.
 */
final class StudioState {

    /** Created, updated and deleted (0 = live) stamps, in seconds. */
    static class Stamped {
        long created, updated, deleted;

        void touch(long now) { updated = now; }

        /** The latest of the three stamps. */
        long changed() { return Math.max(created, Math.max(updated, deleted)); }
    }

    /** An image file: album page, cover, invitation image, studio logo or profile photo. */
    static final class Image extends Stamped {
        int id;
        String image;           // file name, also the placeholder's key
        String name = "";
        int selected_or_not;    // pre-designed choice as the app sends it
        int image_order;
        String orientation = "";
        transient byte[] upload; // a profile photo sent by users/edit
    }

    /** A schedule entry (durations) or a video link: its payload is sent as it stands in the file. */
    static final class Part extends Stamped {
        int id;
        JsonObject data;
    }

    static final class Album extends Stamped {
        int id;
        String name = "", description = "", kind = "completed", music = "", url = "", passcode = "";
        int album_type = 3, status, number_of_half_image = 3;
        JsonObject album_size;
        List<Image> images = new ArrayList<>();
        transient Event event;

        long changed() {
            long last = super.changed();
            for (Image image : images) last = Math.max(last, image.changed());
            return last;
        }
    }

    static final class Invitation extends Stamped {
        int id, type = 1;
        String name = "";
        List<Image> images = new ArrayList<>();

        long changed() {
            long last = super.changed();
            for (Image image : images) last = Math.max(last, image.changed());
            return last;
        }
    }

    static final class Event extends Stamped {
        int id, passcode, login_required, visibility_count, photo_selection_status;
        String name = "", event_category_name = "", date = "", url = "", short_url = "", random_id = "";
        boolean gallery;                              // shown in the studio gallery to everyone
        List<String> owners = new ArrayList<>();      // phone numbers of the customers
        Image cover_image;
        Invitation invitation = new Invitation();
        List<Part> durations = new ArrayList<>(), videos = new ArrayList<>();
        List<Album> albums = new ArrayList<>();

        long changed() {
            long last = Math.max(super.changed(), Math.max(cover_image.changed(), invitation.changed()));
            for (Part part : durations) last = Math.max(last, part.changed());
            for (Part part : videos) last = Math.max(last, part.changed());
            for (Album album : albums) last = Math.max(last, album.changed());
            return last;
        }
    }

    static final class Studio {
        int id;
        String name = "", description = "", studio_random_id = "", random_url = "";
        JsonObject address;
        Image logo;
    }

    static final class User extends Stamped {
        int id, country_code_id;
        String user_random_id, name = "", email = "", phone_number = "", password;
        boolean verified;
        Image profile_image;
        Set<Integer> events = new LinkedHashSet<>();  // events opened by link or QR code
        Set<Integer> albums = new LinkedHashSet<>();  // albums opened by link or QR code
    }

    static final class Booking extends Stamped {
        int id, user_id, category_id;
        String name = "", date = "", start_time = "", end_time = "";
        boolean confirmed;
    }

    /** One sign-in: an access token and the refresh token that renews it. */
    static final class Session {
        int userId;
        String access, refresh;
        long accessExpires, refreshExpires;
    }

    /** The last one-time code sent to a user. */
    static final class Code {
        String code;
        long expires;
        int attempts;
    }

    // ---- seeded from the data file ----
    String latest_version = "1", min_version = "0";
    boolean maintenance;
    long access_token_seconds = 3600, refresh_token_seconds = 2592000, code_seconds = 600, url_seconds = 3600;
    JsonArray countries = new JsonArray(), event_types = new JsonArray();
    JsonObject contact_us = new JsonObject();
    Studio studio;
    List<User> users = new ArrayList<>();
    List<Event> events = new ArrayList<>();
    List<Booking> bookings = new ArrayList<>();

    // ---- kept in memory only ----
    transient long clock, seeded;
    transient Map<String, Session> byAccess, byRefresh;
    transient Map<Integer, Code> codes;                       // by user id
    transient Map<Integer, Long> passwordWindow;              // user id -> until, after a code check
    transient Map<String, Set<Integer>> deviceEvents;         // device id -> events opened there
    transient Map<Integer, Image> imagesById;
    transient Map<String, Image> imagesByName;
    transient int nextId;

    static StudioState load(Path file) throws IOException {
        StudioState state = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), StudioState.class);
        state.index();
        return state;
    }

    /** Stamps the seed, gives ids to images without one and builds the look-up maps. */
    private void index() {
        clock = seeded = System.currentTimeMillis() / 1000;
        byAccess = new HashMap<>();
        byRefresh = new HashMap<>();
        codes = new HashMap<>();
        passwordWindow = new HashMap<>();
        deviceEvents = new HashMap<>();
        imagesById = new HashMap<>();
        imagesByName = new HashMap<>();
        nextId = 1;
        List<Image> all = new ArrayList<>();
        all.add(studio.logo);
        for (Event event : events) {
            if (event.cover_image == null) {
                event.cover_image = new Image();
                event.cover_image.image = event.random_id + "-cover.png";
            }
            all.add(event.cover_image);
            all.addAll(event.invitation.images);
            for (Album album : event.albums) {
                album.event = event;
                String orientation = album.album_size == null || !album.album_size.has("type") ? "" : album.album_size.get("type").getAsString();
                for (int i = 0; i < album.images.size(); i++) {
                    Image image = album.images.get(i);
                    image.orientation = orientation;
                    if (image.image_order == 0) image.image_order = i + 1;
                }
                all.addAll(album.images);
            }
        }
        for (User user : users) {
            user.verified = true;
            if (user.profile_image == null) user.profile_image = new Image();
            if (user.profile_image.image == null) user.profile_image.image = "profile-" + user.user_random_id + ".png";
            all.add(user.profile_image);
        }
        for (Image image : all) nextId = Math.max(nextId, image.id + 1);
        for (User user : users) nextId = Math.max(nextId, user.id + 1);
        for (Image image : all) {
            if (image.id == 0) image.id = nextId++;
            add(image);
        }
        List<Stamped> stamped = new ArrayList<>(all);
        stamped.addAll(users);
        stamped.addAll(bookings);
        for (Event event : events) {
            stamped.add(event);
            stamped.add(event.invitation);
            stamped.addAll(event.durations);
            stamped.addAll(event.videos);
            stamped.addAll(event.albums);
        }
        for (Stamped item : stamped) item.created = item.updated = seeded;
    }

    void add(Image image) {
        imagesById.put(image.id, image);
        imagesByName.put(image.image, image);
    }

    /** The stamp of a change made now: later than every stamp sent before, so no sync misses it. */
    long tick() {
        clock = Math.max(System.currentTimeMillis() / 1000, clock + 1);
        return clock;
    }

    /**
     * What happened to an item after {@code since}: 1 added, 2 changed, 3 deleted, 0 nothing;
     * -1 when it was added and deleted again in that time, or is deleted and the app has nothing.
     */
    static int status(Stamped item, long since) {
        if (item.deleted > 0) return item.deleted > since && item.created <= since && since > 0 ? 3 : -1;
        if (item.created > since) return 1;
        return item.changed() > since ? 2 : 0;
    }

    User user(int id) {
        for (User user : users) if (user.id == id) return user;
        return null;
    }

    /** The user with this random id, ten-digit phone number or e-mail address. */
    User findUser(String who) {
        if (who == null || who.isEmpty()) return null;
        String phone = phone(who);
        for (User user : users) {
            if (who.equals(user.user_random_id) || who.equalsIgnoreCase(user.email)
                    || (!phone.isEmpty() && phone.equals(user.phone_number))) return user;
        }
        return null;
    }

    /** The last ten digits of a number typed with or without its country prefix, else "". */
    static String phone(String typed) {
        String digits = typed.replaceAll("[^0-9]", "");
        return digits.length() >= 10 && !typed.contains("@") ? digits.substring(digits.length() - 10) : "";
    }

    Event event(int id) {
        for (Event event : events) if (event.id == id && event.deleted == 0) return event;
        return null;
    }

    Album album(int id) {
        for (Event event : events) for (Album album : event.albums) if (album.id == id && album.deleted == 0) return album;
        return null;
    }

    /** The events a customer sees: those the studio made for their phone, and those they opened. */
    List<Event> eventsOf(User user) {
        List<Event> list = new ArrayList<>();
        for (Event event : events) {
            if (event.deleted == 0 && (event.owners.contains(user.phone_number) || user.events.contains(event.id))) list.add(event);
        }
        return list;
    }

    /** A customer's live albums of one kind ("completed" or "pre_designed"). */
    List<Album> albumsOf(User user, String kind) {
        List<Album> list = new ArrayList<>();
        List<Event> mine = eventsOf(user);
        for (Event event : events) {
            for (Album album : event.albums) {
                if (album.deleted == 0 && kind.equals(album.kind) && (mine.contains(event) || user.albums.contains(album.id))) list.add(album);
            }
        }
        return list;
    }

    String countryCode(int countryId) {
        for (int i = 0; i < countries.size(); i++) {
            JsonObject country = countries.get(i).getAsJsonObject();
            if (country.get("id").getAsInt() == countryId) return country.get("country_code").getAsString();
        }
        return null;
    }
}
