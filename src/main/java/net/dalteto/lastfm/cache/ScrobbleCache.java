package net.dalteto.lastfm.cache;

import java.io.IOException;
import java.util.Collection;

import net.dalteto.lastfm.scrobble.Scrobbler;
import net.dalteto.lastfm.scrobble.SubmissionData;

/**
 * Holds submissions until scrobble(Scrobbler) sends them; isEmpty reports whether any are pending.
 */
public interface ScrobbleCache {
    void cacheScrobble(SubmissionData... data);

    void cacheScrobble(Collection<SubmissionData> data);

    boolean isEmpty();

    /**
     * Submits all cached submissions to the given session/scrobbler.
     *
     * @throws IOException if there was an error transmitting one or more submissions to the server.
     */
    void scrobble(Scrobbler scrobbler) throws IOException;

    void clearScrobbleCache();
}
