package net.dalteto.lastfm.scrobble;

/**
 * One play to scrobble: artist, track, album and when it started (seconds since 1970).
 */
public class SubmissionData {
    final String artist;
    final String track;
    final String album;
    final long startTime;

    public SubmissionData(String artist, String track, String album, long startTime) {
        this.artist = artist;
        this.track = track;
        this.album = album;
        this.startTime = startTime;
    }
}
