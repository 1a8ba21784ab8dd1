package net.dalteto.lastfm;

import java.util.Collection;

import org.w3c.dom.Element;

public class Playlist {
    private final int id;
    private final String title;
    private final Collection<Track> tracks;

    Playlist(Element e) {
        // 0 when the reply has no <id>.
        id = MusicEntry.number(e, "id");
        title = MusicEntry.text(e, "title");
        // Only the item list is kept; its page count is dropped.
        tracks = new PaginatedResult<Track>(e, "track", Track::new).getPageResults();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Collection<Track> getTracks() {
        return tracks;
    }

    public static Playlist fetchUserPlaylist(int id, String apiKey) {
        return fetch("lastfm://playlist/" + id, apiKey);
    }

    public static Playlist fetchAlbumPlaylist(String albumId, String apiKey) {
        return fetch("lastfm://playlist/album/" + albumId, apiKey);
    }

    private static Playlist fetch(String url, String apiKey) {
        return new Playlist(Caller.getInstance().call("playlist.fetch", apiKey, "playlistURL", url));
    }
}
