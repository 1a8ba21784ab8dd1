/*
 * Reads one album from a response element and wraps the album.* web methods as static calls. Each
 * method hands name/value pairs to Caller and gets back the element inside the reply. Reads pass
 * an api key, while tag edits pass a Session so the call is signed. Album objects come from the
 * Album(Element) constructor, which is used directly or as the item factory a PaginatedResult
 * applies to each <album> element.
 */
package net.dalteto.lastfm;

import java.util.Collection;

import org.w3c.dom.Element;

public class Album extends MusicEntry {
    private final String artist;
    private final String id;

    Album(Element e) {
        super(e);
        // nameOf accepts the artist either as plain text or as a nested element with a name or
        // title child.
        artist = nameOf(e, "artist");
        id = text(e, "id");
    }

    public String getArtist() {
        return artist;
    }

    public String getId() {
        return id;
    }

    public static PaginatedResult<Album> search(int page, String album, int limit, String apiKey) {
        return new PaginatedResult<Album>(Caller.getInstance().call("album.search", apiKey, "album", album, "page", "" + page, "limit", "" + limit), "album", Album::new);
    }

    public static Album getInfo(String artist, String album, String apiKey) {
        // The null username is dropped by Caller.request, so the request carries no username pair.
        return getInfo(artist, album, null, apiKey);
    }

    public static Album getInfo(String artist, String album, String username, String apiKey) {
        return new Album(Caller.getInstance().call("album.getInfo", apiKey, "artist", artist, "album", album, "username", username));
    }

    public static void addTags(String artist, String album, String tags, Session session) {
        Caller.getInstance().call("album.addTags", session, "artist", artist, "album", album, "tags", tags);
    }

    public static void removeTag(String artist, String album, String tag, Session session) {
        Caller.getInstance().call("album.removeTag", session, "artist", artist, "album", album, "tag", tag);
    }

    public static Collection<String> getTags(String artist, String album, Session session) {
        return names(Caller.getInstance().call("album.getTags", session, "artist", artist, "album", album));
    }
}
