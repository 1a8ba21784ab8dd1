/*
 * Wraps the user.* web methods as static calls that return tracks, artists, albums, tags, charts
 * and playlists for a named user. The track lists share one helper that sends user, page and limit
 * through Library.call. The top lists share another helper that sends the period's API string.
 * Most reads pass an api key; recommendations go through a Session, so they are signed and concern
 * the session's user.
 */
package net.dalteto.lastfm;

import java.util.Collection;

import org.w3c.dom.Element;

public class User {

    public static Collection<Track> getRecentTracks(String user, int limit, String apiKey) {
        // Only the first page's items; the page count is dropped.
        return getRecentTracks(1, user, limit, apiKey).getPageResults();
    }

    public static PaginatedResult<Track> getRecentTracks(int page, String user, int limit, String apiKey) {
        return tracks("user.getRecentTracks", page, user, limit, apiKey);
    }

    public static PaginatedResult<Track> getLovedTracks(int page, String user, int limit, String apiKey) {
        return tracks("user.getLovedTracks", page, user, limit, apiKey);
    }

    public static PaginatedResult<Track> getBannedTracks(int page, String user, int limit, String apiKey) {
        return tracks("user.getBannedTracks", page, user, limit, apiKey);
    }

    private static PaginatedResult<Track> tracks(String method, int page, String user, int limit, String apiKey) {
        // Library.call sends the same user, page and limit pairs the library.* methods use, so
        // only the method name differs.
        return new PaginatedResult<Track>(Library.call(method, user, page, limit, apiKey), "track", Track::new);
    }

    public static Collection<Artist> getTopArtists(String user, String apiKey) {
        // Defaults to Period.OVERALL, which is sent as overall.
        return getTopArtists(user, Period.OVERALL, apiKey);
    }

    public static Collection<Artist> getTopArtists(String user, Period period, String apiKey) {
        return new PaginatedResult<Artist>(top("user.getTopArtists", user, period, apiKey), "artist", Artist::new).getPageResults();
    }

    public static Collection<Track> getTopTracks(String user, Period period, String apiKey) {
        return new PaginatedResult<Track>(top("user.getTopTracks", user, period, apiKey), "track", Track::new).getPageResults();
    }

    public static Collection<Album> getTopAlbums(String user, Period period, String apiKey) {
        return new PaginatedResult<Album>(top("user.getTopAlbums", user, period, apiKey), "album", Album::new).getPageResults();
    }

    private static Element top(String method, String user, Period period, String apiKey) {
        // getString gives the API spelling; for example, WEEK becomes 7day.
        return Caller.getInstance().call(method, apiKey, "user", user, "period", period.getString());
    }

    // limit -1 asks for all of the user's tags
    public static Collection<Tag> getTopTags(String user, int limit, String apiKey) {
        // A negative limit becomes a null value, which Caller.request leaves out, so no limit pair
        // is sent; 0 and above are sent as given.
        return new PaginatedResult<Tag>(Caller.getInstance().call("user.getTopTags", apiKey, "user", user, "limit", limit < 0 ? null : "" + limit), "tag", Tag::new).getPageResults();
    }

    // recommendations for the session's user
    public static PaginatedResult<Artist> getRecommendedArtists(int page, Session session) {
        // No user pair is sent; the signed session key stands for the user.
        return new PaginatedResult<Artist>(Caller.getInstance().call("user.getRecommendedArtists", session, "page", "" + page), "artist", Artist::new);
    }

    public static Chart<Artist> getWeeklyArtistChart(String user, String apiKey) {
        // Chart keeps the whole page and exposes its items as entries.
        return new Chart<Artist>(Caller.getInstance().call("user.getWeeklyArtistChart", apiKey, "user", user), "artist", Artist::new);
    }

    public static Chart<Track> getWeeklyTrackChart(String user, String apiKey) {
        return new Chart<Track>(Caller.getInstance().call("user.getWeeklyTrackChart", apiKey, "user", user), "track", Track::new);
    }

    public static Chart<Album> getWeeklyAlbumChart(String user, String apiKey) {
        return new Chart<Album>(Caller.getInstance().call("user.getWeeklyAlbumChart", apiKey, "user", user), "album", Album::new);
    }

    public static Collection<Playlist> getPlaylists(String user, String apiKey) {
        // Playlist(Element) parses each <playlist> element, including its nested tracks.
        return new PaginatedResult<Playlist>(Caller.getInstance().call("user.getPlaylists", apiKey, "user", user), "playlist", Playlist::new).getPageResults();
    }
}
