/*
 * Fetches the top tracks for Depeche Mode through Artist.getTopTracks using the key string, then
 * prints one line per track with its name and play count.
 */
package examples;

import java.util.Collection;

import net.dalteto.lastfm.Artist;
import net.dalteto.lastfm.Track;

public class ArtistExample {
    public static void main(String[] args) {
        String key = "YOUR_API_KEY";

        Collection<Track> topTracks = Artist.getTopTracks("Depeche Mode", key);
        System.out.println("Top Tracks for Depeche Mode:");
        for (Track track : topTracks) {
            System.out.printf("%s (%d plays)%n", track.getName(), track.getPlaycount());
        }
    }
}
