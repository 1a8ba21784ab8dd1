/*
 * Parses a tag entry with its count, and wraps tag searches, similar tags, tag top lists and a
 * user's tagged tracks as static calls. Each call returns just the items of one reply, built by
 * PaginatedResult with a factory.
 */
package net.dalteto.lastfm;

import java.util.Collection;

import org.w3c.dom.Element;

public class Tag extends MusicEntry {
    private final int count;

    Tag(Element e) {
        super(e);
        // 0 when the element has no <count>.
        count = number(e, "count");
    }

    public int getCount() {
        return count;
    }

    public static Collection<Tag> search(String tag, String apiKey) {
        // Only the items are returned; the reply's totalPages is dropped.
        return new PaginatedResult<Tag>(Caller.getInstance().call("tag.search", apiKey, "tag", tag), "tag", Tag::new).getPageResults();
    }

    public static Collection<Tag> getSimilar(String tag, String apiKey) {
        return new PaginatedResult<Tag>(Caller.getInstance().call("tag.getSimilar", apiKey, "tag", tag), "tag", Tag::new).getPageResults();
    }

    // the tracks the user has tagged with tag; this call takes no api key
    public static Collection<Track> getUserTag(String tag, String user) {
        // The (String) cast picks the api-key overload of call over the Session one;
        // Caller.request then drops the null key, so no api_key pair is sent.
        return new PaginatedResult<Track>(Caller.getInstance().call("user.getPersonalTags", (String) null, "user", user, "tag", tag, "taggingtype", "track"), "track", Track::new).getPageResults();
    }

    public static Collection<Artist> getTopArtists(String tag, String apiKey) {
        return new PaginatedResult<Artist>(Caller.getInstance().call("tag.getTopArtists", apiKey, "tag", tag), "artist", Artist::new).getPageResults();
    }

    public static Collection<Track> getTopTracks(String tag, String apiKey) {
        return new PaginatedResult<Track>(Caller.getInstance().call("tag.getTopTracks", apiKey, "tag", tag), "track", Track::new).getPageResults();
    }

    public static Collection<Album> getTopAlbums(String tag, String apiKey) {
        return new PaginatedResult<Album>(Caller.getInstance().call("tag.getTopAlbums", apiKey, "tag", tag), "album", Album::new).getPageResults();
    }
}
