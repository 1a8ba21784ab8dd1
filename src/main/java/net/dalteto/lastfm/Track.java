/*
 * Parses a track entry, adding artist, album, play time and a full-track flag to the shared
 * fields, and wraps the track.* web methods as static calls. Reads pass an api key, while tagging,
 * love, unlove, ban and unban pass a Session so Caller signs them and sends them by POST. Null
 * arguments such as username or mbid are dropped from the request.
 */
package net.dalteto.lastfm;

import java.util.Collection;
import java.util.Date;

import org.w3c.dom.Element;

public class Track extends MusicEntry {
    private final String artist;
    private final String album;
    private final Date playedWhen;
    private final boolean fullTrackAvailable;

    Track(Element e) {
        super(e);
        artist = nameOf(e, "artist");
        album = nameOf(e, "album");
        Element date = child(e, "date");
        // uts holds seconds, so it is multiplied by 1000 for the millisecond Date constructor:
        // 1200000000 gives 1200000000000 ms. A <date> without uts reads as an empty string, and
        // parseLong throws NumberFormatException.
        playedWhen = date == null ? null : new Date(Long.parseLong(date.getAttribute("uts")) * 1000);
        // Reads the fulltrack attribute of the same <streamable> child whose text sets
        // isStreamable; false when the child is absent or the attribute is not 1.
        fullTrackAvailable = child(e, "streamable") != null && child(e, "streamable").getAttribute("fulltrack").equals("1");
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    // when the track was played, loved or banned; null for the track playing now
    public Date getPlayedWhen() {
        return playedWhen;
    }

    public boolean isFullTrackAvailable() {
        return fullTrackAvailable;
    }

    public static PaginatedResult<Track> search(int page, String artist, String track, int limit, String apiKey) {
        return new PaginatedResult<Track>(Caller.getInstance().call("track.search", apiKey, "artist", artist, "track", track, "page", "" + page, "limit", "" + limit), "track", Track::new);
    }

    public static Collection<Track> getSimilar(String artist, String track, String mbid, String apiKey) {
        // mbid may be null, and then only artist and track are sent.
        return new PaginatedResult<Track>(Caller.getInstance().call("track.getSimilar", apiKey, "artist", artist, "track", track, "mbid", mbid), "track", Track::new).getPageResults();
    }

    public static Track getInfo(String artist, String track, String apiKey) {
        return getInfo(artist, track, null, apiKey);
    }

    public static Track getInfo(String artist, String track, String username, String apiKey) {
        return new Track(Caller.getInstance().call("track.getInfo", apiKey, "artist", artist, "track", track, "username", username));
    }

    public static void addTags(String artist, String track, String tags, Session session) {
        // tags goes out as one value, so a comma-separated list is sent in a single call.
        Caller.getInstance().call("track.addTags", session, "artist", artist, "track", track, "tags", tags);
    }

    public static void removeTag(String artist, String track, String tag, Session session) {
        Caller.getInstance().call("track.removeTag", session, "artist", artist, "track", track, "tag", tag);
    }

    public static Collection<String> getTags(String artist, String track, Session session) {
        return names(Caller.getInstance().call("track.getTags", session, "artist", artist, "track", track));
    }

    public static void love(String artist, String track, Session session) {
        Caller.getInstance().call("track.love", session, "artist", artist, "track", track);
    }

    public static void unlove(String artist, String track, Session session) {
        Caller.getInstance().call("track.unlove", session, "artist", artist, "track", track);
    }

    public static void ban(String artist, String track, Session session) {
        Caller.getInstance().call("track.ban", session, "artist", artist, "track", track);
    }

    public static void unban(String artist, String track, Session session) {
        Caller.getInstance().call("track.unban", session, "artist", artist, "track", track);
    }
}
