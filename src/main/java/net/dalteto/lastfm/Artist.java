/*
 * Wraps the artist.* web methods as static calls that return Artist, Track or Album objects parsed
 * from the reply. Reads send the api key unsigned, and tag edits go through a Session and are
 * signed. List replies pass through PaginatedResult, which builds one object per matching element.
 * Some methods keep the whole page with its totalPages, and others return only the items.
 */
package net.dalteto.lastfm;

import java.util.Collection;

import org.w3c.dom.Element;

public class Artist extends MusicEntry {

    Artist(Element e) {
        super(e);
    }

    public static Collection<Track> getTopTracks(String artist, String apiKey) {
        // Only the first page; later pages need the paged overload.
        return getTopTracks(1, artist, apiKey).getPageResults();
    }

    public static PaginatedResult<Track> getTopTracks(int page, String artist, String apiKey) {
        return new PaginatedResult<Track>(Caller.getInstance().call("artist.getTopTracks", apiKey, "artist", artist, "page", "" + page), "track", Track::new);
    }

    public static PaginatedResult<Album> getTopAlbums(int page, String artist, String apiKey) {
        return new PaginatedResult<Album>(Caller.getInstance().call("artist.getTopAlbums", apiKey, "artist", artist, "page", "" + page), "album", Album::new);
    }

    public static Collection<Artist> getSimilar(String artist, String apiKey) {
        // The PaginatedResult is used only to collect the <artist> items, and its page count is
        // dropped.
        return new PaginatedResult<Artist>(Caller.getInstance().call("artist.getSimilar", apiKey, "artist", artist), "artist", Artist::new).getPageResults();
    }

    public static PaginatedResult<Artist> search(int page, String artist, String apiKey) {
        return new PaginatedResult<Artist>(Caller.getInstance().call("artist.search", apiKey, "artist", artist, "page", "" + page), "artist", Artist::new);
    }

    public static Artist getInfo(String artist, String apiKey) {
        // Passes a null username, which Caller.request leaves out of the request.
        return getInfo(artist, null, apiKey);
    }

    public static Artist getInfo(String artist, String username, String apiKey) {
        return new Artist(Caller.getInstance().call("artist.getInfo", apiKey, "artist", artist, "username", username));
    }

    // tags: up to ten, comma separated
    public static void addTags(String artist, String tags, Session session) {
        Caller.getInstance().call("artist.addTags", session, "artist", artist, "tags", tags);
    }

    public static void removeTag(String artist, String tag, Session session) {
        Caller.getInstance().call("artist.removeTag", session, "artist", artist, "tag", tag);
    }

    // the session user's tags on the artist
    public static Collection<String> getTags(String artist, Session session) {
        return names(Caller.getInstance().call("artist.getTags", session, "artist", artist));
    }
}
