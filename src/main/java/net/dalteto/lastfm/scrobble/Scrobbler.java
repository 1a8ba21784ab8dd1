/*
 * Scrobbles plays for one session: submit sends track.scrobble signed with the session and reports
 * any RuntimeException from Caller as an IOException, keeping its message and cause. A null album
 * is left out of the request.
 */
package net.dalteto.lastfm.scrobble;

import java.io.IOException;

import net.dalteto.lastfm.Caller;
import net.dalteto.lastfm.Session;

/**
 * Sends plays for the session's user.
 */
public class Scrobbler {
    private final Session session;

    public Scrobbler(Session session) {
        this.session = session;
    }

    public void submit(SubmissionData data) throws IOException {
        try {
            Caller.getInstance().call("track.scrobble", session, "artist", data.artist, "track", data.track, "album", data.album, "timestamp", "" + data.startTime);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
