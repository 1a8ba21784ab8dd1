/*
 * Stand-in for the Last.fm web service (API 2.0), which can't be reached here. JDK only.
 * It answers the methods the program's library calls, in the service's XML, computed from a store
 * that the data file loads and the write calls change. Sign-in is a plain stand-in: a token it handed
 * out is granted to the approving user; no browser page is served. API keys are not checked.
 * Run: java stubs/LastfmStub.java [port] [data file] [user who approves tokens]
 * It prints the API root to pass to the program as -Dlastfm.api.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Answers one HTTP request per handle call, which is synchronized, so the shared store and the
 * per-request statics params, host, chartUser and since serve one request at a time. Rankings are
 * plain counts: plays for charts, shared tags for similarity and tag counts for tag charts.
 * Session keys are an MD5 of the user name and secret, not issued keys.
 */
public class LastfmStub {
    // an artist (artist = name), an album (album = name) or a track
    record Item(String type, String artist, String album, String name, String id, String stream) {}

    // a scrobble, a love or a ban
    record Play(String user, Item track, long time) {}

    record Tagging(String user, Item item, String tag) {}

    static final String SECRET = "YOUR_API_SECRET"; // the secret getData signs with
    static final byte[] BLANK = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
    static final long NOW = System.currentTimeMillis() / 1000;
    static final List<Item> items = new ArrayList<>();
    static final List<Play> scrobbles = new ArrayList<>(), loves = new ArrayList<>(), bans = new ArrayList<>();
    static final List<Tagging> taggings = new ArrayList<>();
    static final Map<String, Item> nowPlaying = new HashMap<>();
    static final Map<String, List<String>> playlists = new LinkedHashMap<>(); // id: user, title, artist, track, ...
    static final Set<String> users = new LinkedHashSet<>(), tokens = new HashSet<>();
    static String approver, host;
    static Map<String, String> params;
    static String chartUser;
    static long since;

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/lastfm-data.txt"))) {
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "artist" -> items.add(new Item("artist", f[1], null, f[1], null, null));
                case "album" -> items.add(new Item("album", f[1], f[2], f[2], f[3], null));
                case "track" -> items.add(new Item("track", f[1], f[2], f[3], null, f[4]));
                case "scrobble" -> {
                    users.add(f[1]);
                    for (String days : f[4].split(" ")) {
                        if (days.equals("now")) {
                            nowPlaying.put(f[1], find("track", f[2], f[3]));
                        } else {
                            scrobbles.add(new Play(f[1], find("track", f[2], f[3]), NOW - (long) (Double.parseDouble(days) * 86400)));
                        }
                    }
                }
                case "love", "ban" -> (f[0].equals("love") ? loves : bans).add(new Play(f[1], find("track", f[2], f[3]), NOW - Long.parseLong(f[4]) * 86400));
                case "tag" -> taggings.add(new Tagging(f[1], find(f[2], f[4], f[f.length - 1]), f[3]));
                case "playlist" -> playlists.put(f[1], new ArrayList<>(List.of(f).subList(2, f.length)));
                case "tracks" -> {
                    for (int n = 1; n <= Integer.parseInt(f[3]); n++) {
                        items.add(new Item("track", f[1], f[2], f[2] + " " + n, null, "none"));
                    }
                }
            }
        }
        approver = args.length > 2 ? args[2] : users.iterator().next();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
        server.createContext("/", LastfmStub::handle);
        server.start();
        System.out.println("http://localhost:" + server.getAddress().getPort() + "/2.0/");
    }

    static synchronized void handle(HttpExchange ex) {
        String body;
        int status = 200;
        try (ex) {
            if (ex.getRequestURI().getPath().endsWith("blank.gif")) {
                ex.getResponseHeaders().set("Content-Type", "image/gif");
                ex.sendResponseHeaders(200, BLANK.length);
                ex.getResponseBody().write(BLANK);
                return;
            }
            host = ex.getRequestHeaders().getFirst("Host");
            params = new TreeMap<>();
            String query = ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            chartUser = null;
            since = 0;
            try {
                body = "<lfm status=\"ok\">" + answer(p("method")) + "</lfm>";
            } catch (Fail f) {
                status = 400;
                body = "<lfm status=\"failed\"><error code=\"" + f.code + "\">" + esc(f.getMessage()) + "</error></lfm>";
            }
            byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String answer(String method) {
        String[] m = method.split("\\.");
        // the kind of item a chart method names: getTopAlbums, getWeeklyTrackChart, getArtists
        String type = m[1].replaceAll(".*(Artist|Album|Track).*", "$1").toLowerCase();
        switch (method) {
            case "auth.getToken": {
                String token = md5(UUID.randomUUID().toString());
                tokens.add(token);
                return el("token", token);
            }
            case "auth.getSession":
                signed();
                if (!tokens.remove(p("token"))) {
                    throw new Fail(4, "Invalid authentication token supplied");
                }
                return "<session>" + el("name", approver) + el("key", key(approver)) + "<subscriber>0</subscriber></session>";
            case "artist.getTopTracks": case "artist.getTopAlbums": {
                Item artist = item("artist");
                return list("top" + type + "s", type, it -> matches(artist, it) ? count(it) : 0, 50);
            }
            case "artist.getSimilar": {
                Item artist = item("artist");
                // Similarity here is the count of shared tags, and the entries carry no match
                // value, unlike the similar-artist lists of the real service.
                return list("similarartists", "artist", it -> it == artist ? 0 : shared(artist, it), 100);
            }
            case "track.getSimilar": {
                String name = item("track").artist();
                Item artist = find("artist", name, name);
                return list("similartracks", "track", it -> it.artist().equals(artist.name()) ? 0 : shared(artist, find("artist", it.artist(), it.artist())), 100);
            }
            case "artist.search": case "album.search": case "track.search": {
                String q = p(m[0]).toLowerCase();
                String artist = params.getOrDefault("artist", "").toLowerCase();
                return list("results>" + m[0] + "matches", m[0], it -> it.name().toLowerCase().contains(q) && it.artist().toLowerCase().contains(artist) ? 1 + listeners(it) : 0, 30);
            }
            case "artist.getInfo": case "album.getInfo": case "track.getInfo": {
                Item it = item(m[0]);
                return entry(it, params.containsKey("username") ? el("userplaycount", plays(it, params.get("username"), 0)) : "");
            }
            case "artist.addTags": case "album.addTags": case "track.addTags": {
                Item it = item(m[0]);
                String user = sessionUser();
                String[] tags = p("tags").split(",");
                if (tags.length > 10) {
                    throw new Fail(6, "Invalid parameters - You may only add up to 10 tags in one call");
                }
                for (String tag : tags) {
                    if (!tag.isBlank() && !tagged(user, it, tag.trim())) {
                        taggings.add(new Tagging(user, it, tag.trim().toLowerCase()));
                    }
                }
                return "";
            }
            case "artist.removeTag": case "album.removeTag": case "track.removeTag": {
                Item it = item(m[0]);
                String user = sessionUser();
                taggings.removeIf(g -> g.user().equals(user) && g.item() == it && g.tag().equalsIgnoreCase(p("tag")));
                return "";
            }
            case "artist.getTags": case "album.getTags": case "track.getTags": {
                Item it = item(m[0]);
                String user = sessionUser();
                String tags = "";
                for (Tagging g : taggings) {
                    tags += g.user().equals(user) && g.item() == it ? tag(g.tag(), -1) : "";
                }
                return "<tags " + m[0] + "=\"" + esc(it.name()) + "\">" + tags + "</tags>";
            }
            case "track.love": case "track.ban": case "track.unlove": case "track.unban": {
                Item it = item("track");
                String user = sessionUser();
                List<Play> list = m[1].endsWith("love") ? loves : bans;
                list.removeIf(l -> l.user().equals(user) && l.track() == it);
                if (!m[1].startsWith("un")) {
                    // Dated at the stub's start time, not at the moment of the call, so every love
                    // or ban made while it runs shares one date.
                    list.add(new Play(user, it, NOW));
                }
                return "";
            }
            case "track.scrobble":
                // Takes one scrobble per call from plain artist, track and timestamp parameters
                // and always reports it accepted. The real service also takes indexed batches and
                // can ignore scrobbles.
                scrobbles.add(new Play(sessionUser(), item("track"), Long.parseLong(p("timestamp"))));
                return "<scrobbles accepted=\"1\" ignored=\"0\"/>";
            case "tag.search": {
                String q = p("tag").toLowerCase();
                return tags("results>tagmatches", g -> g.tag().contains(q), 30);
            }
            case "tag.getSimilar": {
                String tag = p("tag").toLowerCase();
                return tags("similartags", g -> tagged(null, g.item(), tag) && !g.tag().equals(tag), 50);
            }
            case "tag.getTopArtists": case "tag.getTopTracks": case "tag.getTopAlbums": {
                String tag = p("tag").toLowerCase();
                return list("top" + type + "s", type, it -> (int) taggings.stream().filter(g -> g.item() == it && g.tag().equals(tag)).count(), 50);
            }
            case "user.getRecentTracks": {
                String user = user();
                List<String> entries = new ArrayList<>();
                if (nowPlaying.containsKey(user)) {
                    entries.add(entry(nowPlaying.get(user), "").replaceFirst("<track>", "<track nowplaying=\"true\">"));
                }
                return page("recenttracks", dated(entries, scrobbles, user), 50);
            }
            case "user.getLovedTracks": case "user.getBannedTracks":
                return page(m[1].substring(3).toLowerCase(), dated(new ArrayList<>(), m[1].contains("Loved") ? loves : bans, user()), 50);
            case "user.getTopArtists": case "user.getTopTracks": case "user.getTopAlbums": {
                chartUser = user();
                String period = params.getOrDefault("period", "overall");
                // Months count as 30 days here, so 12month reaches back 360 days, 3month 90 and
                // 7day 7.
                since = period.equals("overall") ? 0 : NOW - 86400L * Integer.parseInt(period.replaceAll("\\D", "")) * (period.endsWith("day") ? 1 : 30);
                return list("top" + type + "s", type, LastfmStub::count, 50);
            }
            case "user.getWeeklyArtistChart": case "user.getWeeklyTrackChart": case "user.getWeeklyAlbumChart": {
                chartUser = user();
                // The from and to parameters that the real weekly chart methods take are ignored.
                // The chart is always the seven days before the stub started.
                since = NOW - 7 * 86400;
                return list("weekly" + type + "chart", type, LastfmStub::count, 0);
            }
            case "library.getArtists": case "library.getTracks": case "library.getAlbums": {
                chartUser = user();
                return list(type + "s", type, LastfmStub::count, 50);
            }
            case "user.getTopTags": {
                String user = user();
                return tags("toptags", g -> g.user().equals(user), 0);
            }
            case "user.getPersonalTags": {
                String user = user();
                return list("taggings>" + p("taggingtype") + "s", p("taggingtype"), it -> tagged(user, it, p("tag")) ? 1 : 0, 50);
            }
            case "user.getRecommendedArtists": {
                String user = sessionUser();
                return list("recommendations", "artist", it -> plays(it, user, 0) == 0 ? 1 + listeners(it) : 0, 50);
            }
            case "user.getPlaylists": {
                String user = user();
                String out = "";
                for (Map.Entry<String, List<String>> e : playlists.entrySet()) {
                    if (e.getValue().get(0).equals(user)) {
                        out += "<playlist>" + el("id", e.getKey()) + el("title", e.getValue().get(1)) + el("size", e.getValue().size() / 2 - 1) + "</playlist>";
                    }
                }
                return "<playlists user=\"" + esc(user) + "\">" + out + "</playlists>";
            }
            case "playlist.fetch": {
                String url = p("playlistURL");
                String id = url.substring(url.lastIndexOf('/') + 1);
                List<String> tracks = new ArrayList<>();
                Item album = items.stream().filter(it -> id.equals(it.id()) && url.contains("/album/")).findFirst().orElse(null);
                List<String> list = album != null ? List.of("", album.name()) : playlists.get(id);
                if (list == null) {
                    throw new Fail(6, "Playlist not found");
                }
                for (Item t : items) {
                    tracks.add(album != null && t.type().equals("track") && matches(album, t) ? entry(t, "") : "");
                }
                for (int i = 2; i + 1 < list.size(); i += 2) {
                    tracks.add(entry(find("track", list.get(i), list.get(i + 1)), ""));
                }
                String title = list.get(1);
                return "<playlist>" + el("id", id) + el("title", title) + "<trackList>" + String.join("", tracks) + "</trackList></playlist>";
            }
        }
        throw new Fail(3, "Invalid Method - No method with that name in this package");
    }

    // the required parameter name
    static String p(String name) {
        String value = params.get(name);
        if (value == null || value.isBlank()) {
            throw new Fail(6, "Invalid parameters - Your request is missing the [" + name + "] parameter");
        }
        return value;
    }

    static String user() {
        if (!users.contains(p("user"))) {
            throw new Fail(6, "No user with that name was found");
        }
        return p("user");
    }

    // the artist, album or track the parameters name
    static Item item(String type) {
        return find(type, p("artist"), type.equals("artist") ? p("artist") : p(type));
    }

    static Item find(String type, String artist, String name) {
        for (Item it : items) {
            if (it.type().equals(type) && it.artist().equalsIgnoreCase(artist) && it.name().equalsIgnoreCase(name)) {
                return it;
            }
        }
        throw new Fail(6, "The " + type + " you supplied could not be found");
    }

    static void signed() {
        String sig = "";
        for (Map.Entry<String, String> e : params.entrySet()) {
            sig += e.getKey().equals("api_sig") ? "" : e.getKey() + e.getValue();
        }
        if (!md5(sig + SECRET).equals(params.get("api_sig"))) {
            throw new Fail(13, "Invalid method signature supplied");
        }
    }

    static String sessionUser() {
        signed();
        for (String user : users) {
            if (key(user).equals(p("sk"))) {
                return user;
            }
        }
        throw new Fail(9, "Invalid session key - Please re-authenticate");
    }

    // fixed per user, so stored keys survive a restart
    static String key(String user) {
        return md5("session " + user + SECRET);
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // whether track (or album) belongs to item
    static boolean matches(Item item, Item track) {
        return item.artist().equalsIgnoreCase(track.artist()) && (item.type().equals("artist")
                || item.album().equalsIgnoreCase(track.album()) && (item.type().equals("album") || item.name().equalsIgnoreCase(track.name())));
    }

    static int plays(Item it, String user, long from) {
        return (int) scrobbles.stream().filter(s -> (user == null || s.user().equals(user)) && s.time() >= from && matches(it, s.track())).count();
    }

    // plays in the chart being answered: the chart user's since its start, else everybody's
    static int count(Item it) {
        return plays(it, chartUser, since);
    }

    static int listeners(Item it) {
        return (int) scrobbles.stream().filter(s -> matches(it, s.track())).map(Play::user).distinct().count();
    }

    // whether the user (null: anybody) gave the item the tag
    static boolean tagged(String user, Item it, String tag) {
        return taggings.stream().anyMatch(g -> (user == null || g.user().equals(user)) && g.item() == it && g.tag().equalsIgnoreCase(tag));
    }

    // how many tags two artists share
    static int shared(Item a, Item b) {
        return (int) taggings.stream().filter(g -> g.item() == b && tagged(null, a, g.tag())).map(Tagging::tag).distinct().count();
    }

    // the items of a type that score above 0, highest first, as one page
    static String list(String wrapper, String type, ToIntFunction<Item> score, int limit) {
        return page(wrapper, items.stream().filter(it -> it.type().equals(type) && score.applyAsInt(it) > 0)
                .sorted(Comparator.comparingInt(score).reversed()).map(it -> entry(it, "")).toList(), limit);
    }

    // tag names of the matching taggings with how often they were given, most first
    static String tags(String wrapper, Predicate<Tagging> filter, int limit) {
        Map<String, Integer> counts = new TreeMap<>();
        taggings.stream().filter(filter).forEach(g -> counts.merge(g.tag(), 1, Integer::sum));
        return page(wrapper, counts.keySet().stream().sorted(Comparator.comparing(t -> -counts.get(t))).map(t -> tag(t, counts.get(t))).toList(), limit);
    }

    // the user's plays, newest first, with their dates
    static List<String> dated(List<String> entries, List<Play> plays, String user) {
        plays.stream().filter(play -> play.user().equals(user)).sorted(Comparator.comparingLong(Play::time).reversed())
                .forEach(play -> entries.add(entry(play.track(), "<date uts=\"" + play.time() + "\">" + new Date(play.time() * 1000) + "</date>")));
        return entries;
    }

    // the page the page and limit parameters ask for (limit 0: all), in wrapper ("outer>inner" nests)
    static String page(String wrapper, List<String> entries, int limit) {
        limit = Integer.parseInt(params.getOrDefault("limit", "" + limit));
        limit = limit > 0 ? limit : Math.max(1, entries.size());
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int pages = Math.max(1, (entries.size() + limit - 1) / limit);
        String[] w = wrapper.split(">");
        String out = "<" + w[0] + " page=\"" + page + "\" perPage=\"" + limit + "\" totalPages=\"" + pages + "\" total=\"" + entries.size() + "\">";
        out += w.length > 1 ? "<" + w[1] + ">" : "";
        for (int i = (page - 1) * limit; i < Math.min(entries.size(), page * limit); i++) {
            out += entries.get(i);
        }
        return out + (w.length > 1 ? "</" + w[1] + ">" : "") + "</" + w[0] + ">";
    }

    static String entry(Item it, String extra) {
        String out = "<" + it.type() + ">" + el("name", it.name());
        if (!it.type().equals("artist")) {
            out += "<artist><name>" + esc(it.artist()) + "</name>" + el("url", url("music/" + it.artist())) + "</artist>";
        }
        out += it.type().equals("track") ? el("album", it.album()) : "";
        out += it.id() != null ? el("id", it.id()) : "";
        String path = "music/" + it.artist() + (it.type().equals("artist") ? "" : it.type().equals("album") ? "/" + it.name() : "/_/" + it.name());
        out += el("url", url(path)) + el("playcount", count(it)) + el("listeners", listeners(it));
        boolean full = false;
        boolean streamable = false;
        for (Item t : items) {
            if (t.type().equals("track") && matches(it, t)) {
                full |= t.stream().equals("full");
                streamable |= !t.stream().equals("none");
            }
        }
        out += "<streamable fulltrack=\"" + (full && it.type().equals("track") ? 1 : 0) + "\">" + (streamable ? 1 : 0) + "</streamable>";
        for (String size : new String[] {"small", "medium", "large"}) {
            // Every image size points at the GIF this server serves itself, not at artwork.
            out += "<image size=\"" + size + "\">" + url("blank.gif") + "</image>";
        }
        return out + extra + "</" + it.type() + ">";
    }

    static String tag(String name, int count) {
        return "<tag>" + el("name", name) + (count < 0 ? "" : el("count", count)) + el("url", url("tag/" + name)) + "</tag>";
    }

    static String url(String path) {
        return "http://" + host + "/" + URLEncoder.encode(path, StandardCharsets.UTF_8).replace("%2F", "/");
    }

    static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
