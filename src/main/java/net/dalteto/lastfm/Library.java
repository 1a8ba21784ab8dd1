package net.dalteto.lastfm;

import org.w3c.dom.Element;

/**
 * A user's library: everything played, most played first.
 */
public class Library {

    public static PaginatedResult<Artist> getArtists(String user, int page, int limit, String apiKey) {
        return new PaginatedResult<Artist>(call("library.getArtists", user, page, limit, apiKey), "artist", Artist::new);
    }

    public static PaginatedResult<Track> getTracks(String user, int page, int limit, String apiKey) {
        return new PaginatedResult<Track>(call("library.getTracks", user, page, limit, apiKey), "track", Track::new);
    }

    public static PaginatedResult<Album> getAlbums(String user, int page, int limit, String apiKey) {
        return new PaginatedResult<Album>(call("library.getAlbums", user, page, limit, apiKey), "album", Album::new);
    }

    // a page of a user's list, as library.* and the user.* track lists take it
    static Element call(String method, String user, int page, int limit, String apiKey) {
        return Caller.getInstance().call(method, apiKey, "user", user, "page", "" + page, "limit", "" + limit);
    }
}
