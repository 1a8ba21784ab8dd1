/*
 * Wraps last.fm web service calls, made through the lastfm library, in static helpers that a user
 * interface can call to authenticate, browse charts and searches, and tag, love, ban or untag
 * items. Most query methods copy one result collection into an Object[n][7] table: column 0 is a
 * small image URL, 1 the track name, 2 the album, 3 the artist, 4 listeners or a date, 5 a count
 * or rank, and 6 the streamable state; tag queries use a three-column table instead. Setup comes
 * first: StartUpandGetUser, then GetExistingSession when it returns true, or CreateNewSession
 * after the user has approved the browser page when it returns false. The methods that take the
 * stored session rely on that setup having run. Each paged query overwrites the shared pages
 * count, which getPages and ClearLoved read.
 */
package taglast;

import java.awt.Desktop;
import java.net.URI;
import java.util.Collection;

import net.dalteto.lastfm.Album;
import net.dalteto.lastfm.Artist;
import net.dalteto.lastfm.Authenticator;
import net.dalteto.lastfm.Caller;
import net.dalteto.lastfm.ImageSize;
import net.dalteto.lastfm.Library;
import net.dalteto.lastfm.PaginatedResult;
import net.dalteto.lastfm.Period;
import net.dalteto.lastfm.Playlist;
import net.dalteto.lastfm.Session;
import net.dalteto.lastfm.Tag;
import net.dalteto.lastfm.Track;
import net.dalteto.lastfm.User;

/**
 * Keeps all its state in static fields, so every caller shares one token, one session and one page
 * count; the only instance member is getPages.
 */
public class getData {

////////////LastFM Authentication/////////////

    // create an account and get your own api key at last.fm
    private static final String apikey = "YOUR_API_KEY";
    /**
     * Shared secret that is sent along with the api key when a session is created or rebuilt.
     */
    private static String secret = "YOUR_API_SECRET";
    /**
     * Overwritten by AuthToken and read later by CreateNewSession, so both must run in the same
     * process and in that order.
     */
    private static String Token = "...";
    /**
     * Stays null until CreateNewSession or GetExistingSession assigns it, so every session-based
     * call must come after one of those two.
     */
    private static Session session = null;
    /**
     * Delay in seconds between write calls; waiting multiplies it by 1000, so 0.3 becomes 300 ms.
     */
    private static double waittime = 0.3;
    /**
     * Holds the key last loaded by GetExistingSession.
     */
    private static String key;

    // inital setup for the last.fm library
    public static boolean StartUpandGetUser(String user) throws Exception {
        // Configures the shared Caller singleton before any request goes out, so every later
        // library call carries this user agent and debug setting.
        Caller.getInstance().setUserAgent("Last.fm Mass Tagger");
        Caller.getInstance().setDebugMode(false);
        // When StoreSession reports a saved key for this user, returns true without contacting
        // last.fm; the caller is then expected to call GetExistingSession.
        if (StoreSession.KeyExists(user)) {
            return true;
        } else {
            // No saved key: a fresh token is fetched and the browser opened, and false tells the
            // caller to wait for the user's approval before calling CreateNewSession.
            AuthToken();
            return false;
        }
    }

    // Fetches an auth token and opens the last.fm authorisation page in the browser.
    public static void AuthToken() throws Exception {
        // Stored in the static Token because CreateNewSession needs this same token after the user
        // has approved it.
        Token = Authenticator.getToken(apikey);
        // Key and token are joined into the URL as plain text, with no encoding.
        String authurl = "http://www.last.fm/api/auth/?api_key=" + apikey + "&token=" + Token;
        Desktop.getDesktop().browse(new URI(authurl));
    }

    /**
     * Only works after the token from AuthToken has been approved in the browser; the new key is
     * saved under the session's username, so a later StartUpandGetUser for that name takes the
     * stored-key branch.
     */
    public static void CreateNewSession() {
        session = Authenticator.getSession(Token, apikey, secret);
        StoreSession.Storekey(session.getKey(), session.getUsername());
    }

    /**
     * Rebuilds a session from the saved key without a browser step; it does not check that the key
     * is still accepted.
     */
    public static void GetExistingSession(String user) throws Exception {
        key = StoreSession.GetStoredKey(user);
        session = Session.createSession(apikey, secret, key);
    }

    // simple busy-wait delay used between consecutive api calls
    public static void waiting(double n) {

        // Spins on the system clock rather than sleeping, so the calling thread stays busy for the
        // whole delay; with n = 0.3 the loop exits once at least 300 ms have passed.
        long t0, t1;
        t0 = System.currentTimeMillis();
        do {
            t1 = System.currentTimeMillis();
        } while (t1 - t0 < n * 1000);
    }

    /////////////////// search functions/////////////////

    // gets an artists top tracks
    public static Object[][] GetArtistTopTracks(String artist, int page) throws Exception {

        // Sets the shared page count from this result; column 2 (album) is not filled, so it stays
        // null in every row.
        PaginatedResult<Track> result = Artist.getTopTracks(page, artist, apikey);
        pages = result.getTotalPages();
        Collection<Track> topTracks = result.getPageResults();
        // Every result table gets seven columns so that all results share one column layout; cells
        // a query does not fill stay null.
        Object[][] trackout = new Object[topTracks.size()][7];
        int i = 0;
        for (Track track : topTracks) { // loop to set the data to an array

            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][4] = track.getListeners();
            trackout[i][5] = track.getPlaycount();
            // Column 6 gets a text label from isitStreamable rather than a boolean.
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    /**
     * Checks full availability first, so a track flagged both full and streamable reports "Full";
     * a track with neither flag gets an empty label.
     */
    private static String isitStreamable(Track track) {
        if (track.isFullTrackAvailable()) {
            return "Full";
        } else if (track.isStreamable()) {
            return "Preview";
        } else {
            return "";
        }
    }

    // Track Search
    public static Object[][] SearchTracks(String inartist, String intrack, int page) throws Exception {

        // Asks for 20 results per page; columns 2 and 4 carry album and listener count, while
        // column 5 stays null.
        PaginatedResult<Track> result = Track.search(page, inartist, intrack, 20, apikey);
        pages = result.getTotalPages();
        Collection<Track> topTracks = result.getPageResults();
        Object[][] trackout = new Object[topTracks.size()][7];
        int i = 0;
        for (Track track : topTracks) { // loop to set the data to an array

            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            trackout[i][4] = track.getListeners();
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    // Album Search
    public static Object[][] SearchAlbums(String inAlbum, int page) throws Exception {

        // Also requests 20 per page, which the rank formula below relies on.
        PaginatedResult<Album> result = Album.search(page, inAlbum, 20, apikey);
        pages = result.getTotalPages();
        Collection<Album> topAlbums = result.getPageResults();
        Object[][] out = new Object[topAlbums.size()][7];
        int i = 0;
        for (Album album : topAlbums) { // loop to set the data to an array

            out[i][0] = album.getImageURL(ImageSize.SMALL);
            out[i][2] = album.getName();
            out[i][3] = album.getArtist();
            // Rank across pages, assuming 20 albums per page: page 3, index 0 gives 0 + 1 + 2 * 20
            // = 41.
            out[i][5] = i + 1 + (page - 1) * 20;
            // Album streamable state goes in as the library value, not as a label from
            // isitStreamable.
            out[i][6] = album.isStreamable();
            i++;
        }
        return out;
    }

    // get similar tracks
    public static Object[][] getSimilarTracks(String inartist, String intrack) throws Exception {

        // Not paged, so the shared page count keeps the value from the last paged query.
        Collection<Track> topTracks = Track.getSimilar(inartist, intrack, null, apikey);
        Object[][] trackout = new Object[topTracks.size()][7];
        int i = 0;
        for (Track track : topTracks) { // loop to set the data to an array

            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            // Column 5 holds the 1-based position in the returned list.
            trackout[i][5] = i + 1;
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    // gets artists top albums
    public static Object[][] GetArtistTopAlbums(String artist, int page) throws Exception {

        PaginatedResult<Album> result = Artist.getTopAlbums(page, artist, apikey);
        pages = result.getTotalPages();
        Collection<Album> topAlbums = result.getPageResults();
        Object[][] out = new Object[topAlbums.size()][7];
        int i = 0;
        for (Album album : topAlbums) { // loop to set the data to an array

            out[i][0] = album.getImageURL(ImageSize.SMALL);
            out[i][2] = album.getName();
            out[i][3] = album.getArtist();
            out[i][5] = album.getPlaycount();
            out[i][6] = album.isStreamable();
            i++;
        }
        return out;
    }

    // gets similar artists to input artist
    public static String[] GetSimilarArtistNames(String artist) throws Exception {
        // Returns only the names, in the order the library gives them, for callers that need plain
        // strings rather than a table.
        Collection<Artist> similarArtists = Artist.getSimilar(artist, apikey);
        String[] artistout = new String[similarArtists.size()];
        int i = 0;
        for (Artist simartist : similarArtists) { // loop to set the data to an array
            artistout[i] = simartist.getName();
            i++;
        }
        return artistout;
    }

    // gets similar artists to input artist
    public static Object[][] GetSimilarArtists(String inartist) throws Exception {
        // Same call as GetSimilarArtistNames, but shaped into the seven-column table with image,
        // name, position and streamable state.
        Collection<Artist> Artists = Artist.getSimilar(inartist, apikey);
        Object[][] out = new Object[Artists.size()][7];
        int i = 0;
        for (Artist artist : Artists) { // loop to set the data to an array
            out[i][0] = artist.getImageURL(ImageSize.SMALL);
            out[i][3] = artist.getName();
            out[i][5] = i + 1;
            out[i][6] = artist.isStreamable();
            i++;
        }
        return out;
    }

    // searches artists by name
    public static Object[][] SearchArtists(String inartist, int page) throws Exception {
        // No limit is passed here, yet the rank below assumes 30 artists per page.
        PaginatedResult<Artist> result = Artist.search(page, inartist, apikey);
        pages = result.getTotalPages();
        Collection<Artist> Artists = result.getPageResults();
        Object[][] out = new Object[Artists.size()][7];
        int i = 0;
        for (Artist artist : Artists) { // loop to set the data to an array
            out[i][0] = artist.getImageURL(ImageSize.SMALL);
            out[i][3] = artist.getName();
            // Rank across pages with 30 per page: page 2, index 4 gives 4 + 1 + 1 * 30 = 35.
            out[i][5] = i + 1 + (page - 1) * 30;
            out[i][6] = artist.isStreamable();
            i++;
        }
        return out;
    }

    ///////// User querys ///////////
    // gets the recent track listened to by the user
    public static Object[][] GetUserRecentTracks(String user) throws Exception {

        // Fetches the latest 50 plays in one call, without touching the shared page count.
        Collection<Track> recTracks = User.getRecentTracks(user, 50, apikey);
        Object[][] trackout = new Object[recTracks.size()][7];
        int i = 0;
        for (Track track : recTracks) { // loop to set the data to an array
            String recentdate;
            // A missing play time marks the track being played right now, so column 4 gets "Now
            // Playing" instead of a date.
            if (track.getPlayedWhen() == null) {
                recentdate = "Now Playing";
            } else {
                // Otherwise column 4 holds the play time's toString text, not a date object.
                recentdate = track.getPlayedWhen().toString();
            }
            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            trackout[i][4] = recentdate;
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    // paged version of the users recent tracks
    public static Object[][] GetUserRecentTracks(String user, int page) throws Exception {
        // Paged form of the method above, 50 per page; it also updates the shared page count.
        PaginatedResult<Track> result = User.getRecentTracks(page, user, 50, apikey);
        pages = result.getTotalPages();
        Collection<Track> recTracks = result.getPageResults();
        Object[][] trackout = new Object[recTracks.size()][7];
        int i = 0;
        for (Track track : recTracks) { // loop to set the data to an array
            String recentdate;
            if (track.getPlayedWhen() == null) {
                recentdate = "Now Playing";
            } else {
                recentdate = track.getPlayedWhen().toString();
            }
            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            trackout[i][4] = recentdate;
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    // gets the users current top artists
    public static Object[][] GetUserTopArtists(String user) throws Exception {

        // No period is passed here, so the range is whatever the library uses by default.
        Collection<Artist> topArtists = User.getTopArtists(user, apikey);
        Object[][] out = new Object[topArtists.size()][7];
        int i = 0;
        for (Artist artist : topArtists) { // loop to set the data to an array

            out[i][0] = artist.getImageURL(ImageSize.SMALL);
            out[i][3] = artist.getName();
            out[i][5] = artist.getPlaycount();
            out[i][6] = artist.isStreamable();
            i++;
        }
        return out;
    }

    // get user top artists over a time period
    public static Object[][] GetUserTopArtists(String user, Period period) throws Exception {

        // Same table shape as the single-argument form, restricted to the given period.
        Collection<Artist> topArtists = User.getTopArtists(user, period, apikey);
        Object[][] out = new Object[topArtists.size()][7];
        int i = 0;
        for (Artist artist : topArtists) { // loop to set the data to an array

            out[i][0] = artist.getImageURL(ImageSize.SMALL);
            out[i][3] = artist.getName();
            out[i][5] = artist.getPlaycount();
            out[i][6] = artist.isStreamable();
            i++;
        }
        return out;
    }

        /**
         * Reads one page of 50 artists from the user's library and records the total page count.
         */
        public static Object[][] GetLibraryTopArtists(String user, int page) throws Exception {

        PaginatedResult<Artist> result = Library.getArtists(user, page, 50, apikey);
        pages = result.getTotalPages();
        Collection<Artist> artists = result.getPageResults();
        Object[][] trackout = new Object[artists.size()][7];
        int i = 0;
        for (Artist artist : artists) { // loop to set the data to an array

            trackout[i][0] = artist.getImageURL(ImageSize.SMALL);
            trackout[i][3] = artist.getName();
            // Column 5 carries the library play count.
            trackout[i][5] = artist.getPlaycount();
            trackout[i][6] = artist.isStreamable();
            i++;
        }
        return trackout;
    }

    // gets the users top tags
    public static Object[][] GetUserTags(String user) throws Exception {

        // Tag tables have three columns: name, count and URL. The -1 is passed through to the
        // library unchanged.
        Collection<Tag> tags = User.getTopTags(user, -1, apikey);
        Object[][] out = new Object[tags.size()][3];
        int i = 0;
        for (Tag tag : tags) { // loop to set the data to an array
            out[i][0] = tag.getName();
            out[i][1] = tag.getCount();
            out[i][2] = tag.getUrl();
            i++;
        }
        return out;
    }

    //Search tags
    public static Object[][] SearchTags(String intag) throws Exception {

        // Searches all tags by text; the result is not paged, so pages is left as it was.
        Collection<Tag> tags = Tag.search(intag, apikey);
        Object[][] out = new Object[tags.size()][3];
        int i = 0;
        for (Tag tag : tags) { // loop to set the data to an array
            out[i][0] = tag.getName();
            out[i][1] = tag.getCount();
            out[i][2] = tag.getUrl();
            i++;
        }
        return out;
    }

    // Get Similar Tags to input
    public static Object[][] GetSimilarTags(String intag) throws Exception {

        // Similar tags come with no count, so column 1 is filled with an empty string to keep the
        // three-column shape.
        Collection<Tag> tags = Tag.getSimilar(intag, apikey);
        Object[][] out = new Object[tags.size()][3];
        int i = 0;
        for (Tag tag : tags) { // loop to set the data to an array
            out[i][0] = tag.getName();
            out[i][1] = "";
            out[i][2] = tag.getUrl();
            i++;
        }
        return out;
    }

//returns most popular tags of user as a Tag list
    public static Tag[] GetUserTagsasTag(String user) throws Exception {

        // Returns the library's Tag objects themselves rather than copying fields, for callers
        // that need more than name, count and URL.
        Collection<Tag> tags = User.getTopTags(user, -1, apikey);
        Tag[] out = new Tag[tags.size()];
        int i = 0;
        for (Tag tag : tags) { // loop to set the data to an array
            out[i] = tag;
            i++;
        }
        return out;
    }

    /**
     * Starts at 1 and is overwritten by every paged query, so it always reflects the most recent
     * paged call from any caller; ClearLoved depends on this.
     */
    private static int pages = 1;

    /**
     * An instance method over a static field, so a getData object is needed to read it even though
     * the data is global.
     */
    public int getPages() {
        return pages;
    }

    // gets the recommended artists for the session user
    public static Object[][] GetUserRecArtists(int page, String user) throws Exception {

        // Recommendations are read through the stored session, so a session must exist first; the
        // rank below assumes 50 per page.
        PaginatedResult<Artist> result = User.getRecommendedArtists(page, session);
        pages = result.getTotalPages();
        Collection<Artist> topArtists = result.getPageResults();
        Object[][] out = new Object[topArtists.size()][7];
        int i = 0;
        for (Artist artist : topArtists) { // loop to set the data to an array

            out[i][0] = artist.getImageURL(ImageSize.SMALL);
            out[i][3] = artist.getName();
            // Rank across pages with 50 per page: page 2, index 0 gives 0 + 1 + 1 * 50 = 51.
            out[i][5] = i + 1 + (page - 1) * 50;
            out[i][6] = artist.isStreamable();
            i++;
        }
        return out;
    }

    // gets a users weekly artist chart
    public static Object[][] GetUserWeeklyArtists(String user) throws Exception {

        // No week range is passed, so the chart covers whatever week the library asks for by
        // default; only the chart entries are used.
        Collection<Artist> topArtists = User.getWeeklyArtistChart(user, apikey).getEntries();
        Object[][] out = new Object[topArtists.size()][7];
        int i = 0;
        for (Artist artist : topArtists) { // loop to set the data to an array

            out[i][0] = artist.getImageURL(ImageSize.SMALL);
            out[i][3] = artist.getName();
            out[i][5] = artist.getPlaycount();
            out[i][6] = artist.isStreamable();
            i++;
        }
        return out;
    }

        // gets the users top tracks over a time period
    public static Object[][] GetUserTopTracks(String user, Period period) throws Exception {

        // Period-limited top tracks; column 5 holds each track's play count.
        Collection<Track> recTracks = User.getTopTracks(user, period, apikey);
        Object[][] trackout = new Object[recTracks.size()][7];
        int i = 0;
        for (Track track : recTracks) { // loop to set the data to an array

            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            trackout[i][5] = track.getPlaycount();
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    // a page of 50 User Library Tracks
    public static Object[][] GetLibraryTopTracks(String user, int page) throws Exception {

        // One page of 50 library tracks; the shared page count is updated from it.
        PaginatedResult<Track> result = Library.getTracks(user, page, 50, apikey);
        pages = result.getTotalPages();
        Collection<Track> recTracks = result.getPageResults();
        Object[][] trackout = new Object[recTracks.size()][7];
        int i = 0;
        for (Track track : recTracks) { // loop to set the data to an array

            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            // A track without an album would make trim fail, so a null album becomes an empty
            // string first; album names are trimmed before display.
            String al = track.getAlbum();
            if (al == null) {
                al = "";
            }
            trackout[i][2] = al.trim();
            trackout[i][5] = track.getPlaycount();
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

// a page of 50 User Library Albums
    public static Object[][] GetLibraryTopAlbums(String user, int page) throws Exception {

        // Library albums, 50 per page, with the play count in column 5.
        PaginatedResult<Album> result = Library.getAlbums(user, page, 50, apikey);
        pages = result.getTotalPages();
        Collection<Album> recTracks = result.getPageResults();
        Object[][] trackout = new Object[recTracks.size()][7];
        int i = 0;
        for (Album album : recTracks) { // loop to set the data to an array

            trackout[i][0] = album.getImageURL(ImageSize.SMALL);
            trackout[i][3] = album.getArtist();
            trackout[i][2] = album.getName();
            trackout[i][5] = album.getPlaycount();
            trackout[i][6] = album.isStreamable();
            i++;
        }
        return trackout;
    }

    // gets a users weekly track chart
    public static Object[][] GetUserWeeklyTracks(String user) throws Exception {

        // Weekly track chart entries, shaped like the period top-track table.
        Collection<Track> recTracks = User.getWeeklyTrackChart(user, apikey).getEntries();
        Object[][] trackout = new Object[recTracks.size()][7];
        int i = 0;
        for (Track track : recTracks) { // loop to set the data to an array

            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            trackout[i][5] = track.getPlaycount();
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    // gets a users weekly top albums
    public static Object[][] GetUserWeeklyAlbums(String user) throws Exception {

        // Weekly album chart entries with play counts in column 5.
        Collection<Album> topAlbums = User.getWeeklyAlbumChart(user, apikey).getEntries();
        Object[][] out = new Object[topAlbums.size()][7];
        int i = 0;
        for (Album album : topAlbums) { // loop to set the data to an array

            out[i][0] = album.getImageURL(ImageSize.SMALL);
            out[i][2] = album.getName();
            out[i][3] = album.getArtist();
            out[i][5] = album.getPlaycount();
            out[i][6] = album.isStreamable();
            i++;
        }
        return out;
    }

    // gets a users top albums over a time period
    public static Object[][] GetUserTopAlbums(String user, Period period) throws Exception {

        // Period-limited top albums, same layout as the weekly album table.
        Collection<Album> topAlbums = User.getTopAlbums(user, period, apikey);
        Object[][] out = new Object[topAlbums.size()][7];
        int i = 0;
        for (Album album : topAlbums) { // loop to set the data to an array

            out[i][0] = album.getImageURL(ImageSize.SMALL);
            out[i][2] = album.getName();
            out[i][3] = album.getArtist();
            out[i][5] = album.getPlaycount();
            out[i][6] = album.isStreamable();
            i++;
        }
        return out;
    }

    // get the users loved tracks
    public static Object[][] GetUserLovedTracks(String user, int page) throws Exception {

        // Loved tracks, 50 per page; column 4 holds the played-when value as the object itself,
        // not as text, and ClearLoved reads columns 1 and 3 of these rows.
        PaginatedResult<Track> result = User.getLovedTracks(page, user, 50, apikey);
        pages = result.getTotalPages();
        Collection<Track> recTracks = result.getPageResults();
        Object[][] trackout = new Object[recTracks.size()][7];
        int i = 0;
        for (Track track : recTracks) { // loop to set the data to an array

            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            trackout[i][4] = track.getPlayedWhen();
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    // get the banned tracks
    public static Object[][] GetUserBannedTracks(String user, int page) throws Exception {

        // Same layout as the loved-track table, filled from the banned list.
        PaginatedResult<Track> result = User.getBannedTracks(page, user, 50, apikey);
        pages = result.getTotalPages();
        Collection<Track> recTracks = result.getPageResults();
        Object[][] trackout = new Object[recTracks.size()][7];
        int i = 0;
        for (Track track : recTracks) { // loop to set the data to an array

            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            trackout[i][4] = track.getPlayedWhen();
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }


    //////////// ADD TAGS/////////////
    public static void TagArtist(String artist, String tags) throws Exception {

        // A blank artist name skips the whole call; otherwise tags are sent in chunks from
        // splitTags, one request per chunk, each followed by the delay.
        if (!artist.trim().isEmpty()) {
            String[] tagArray = splitTags(tags);
            for (int i = 0; i < tagArray.length; i++) {
                Artist.addTags(artist, tagArray[i], session);
                waiting(waittime);
            }
        }
    }

    public static void TagTrack(String artist, String track, String tags) throws Exception {

        // Only the track name is checked for blankness; the artist is passed through as given.
        if (!track.trim().isEmpty()) {
            String[] tagArray = splitTags(tags);
            for (int i = 0; i < tagArray.length; i++) {
                Track.addTags(artist, track, tagArray[i], session);
                waiting(waittime);
            }
        }

    }

    public static void TagAlbum(String artist, String album, String tags) throws Exception {

        // A blank album name skips tagging; each chunk of up to ten tags is one request.
        if (!album.trim().isEmpty()) {
            String[] tagArray = splitTags(tags);
            for (int i = 0; i < tagArray.length; i++) {
                Album.addTags(artist, album, tagArray[i], session);
                waiting(waittime);
            }
        }

    }

    // groups the comma separated tags into chunks of up to 10 tags each
    private static String[] splitTags(String tagInput) {
        // Tags are split only on commas and not trimmed. With 23 tags, passes = ceil(2.3) = 3:
        // chunk 0 holds tags 0 to 9, chunk 1 tags 10 to 19, and chunk 2 tags 20 to 22, because
        // later positions past the end are skipped.
        String[] tags = tagInput.split(",");
        int passes = (int) Math.ceil(tags.length / 10.0);
        String[] tagOutput = new String[passes];
        for (int i = 0; i < tags.length; i += 10) {
            for (int j = 0; j < 10; j += 1) {
                if (j == 0) {
                    // The first tag of each group of ten starts the chunk, replacing the null the
                    // array slot held.
                    tagOutput[(i / 10)] = tags[j + i];
                } else if ((j + i) < tags.length) {
                    tagOutput[(i / 10)] = tagOutput[(i / 10)] + "," + tags[j + i];
                }

            }
            // Each finished chunk is also printed to standard output.
            System.out.println(tagOutput[(i / 10)]);
        }
        return tagOutput;
    }

    //////////DELETE TAGS///////////
    // deletes the input tag from the artist
    public static void DeleteArtistTag(String artist, String tag) {

        // Removes a single tag per call; the delay follows the request.
        Artist.removeTag(artist, tag, session);
        waiting(waittime);
    }

    // deletes the input tag from the track
    public static void DeleteTrackTag(String artist, String track, String tag) {

        // Removes one tag from the artist/track pair using the session.
        Track.removeTag(artist, track, tag, session);
        waiting(waittime);
    }

    // deletes the input tag from the album
    public static void DeleteAlbumTag(String artist, String album, String tag) {

        // Removes one tag from the artist/album pair using the session.
        Album.removeTag(artist, album, tag, session);
        waiting(waittime);
    }

/////////Love Functions/////////
    public static void LoveTrack(String artist, String track) {
        // Each love, ban or unlove call is followed by the same fixed delay.
        Track.love(artist, track, session);
        waiting(waittime);
    }

    public static void BanTrack(String artist, String track) {
        // Bans the artist/track pair through the session, then waits.
        Track.ban(artist, track, session);
        waiting(waittime);
    }

    public static void UnLoveTrack(String artist, String track) {
        // Reverses LoveTrack for the same artist/track pair.
        Track.unlove(artist, track, session);
        waiting(waittime);
    }

    public static void UnBanTrack(String artist, String track) {
        // Reverses BanTrack for the same artist/track pair.
        Track.unban(artist, track, session);
        waiting(waittime);
    }

    public static void ClearLoved(String user) throws Exception {
        // The first call sets pages; the last page goes first, so unloving never shifts a page
        // that is still to come.
        GetUserLovedTracks(user, 1);
        // The start value is read once, so the page counts that the calls inside the loop write do
        // not change how many pages are visited.
        for (int i = pages; i >= 1; i--) {
            Object[][] tracks = GetUserLovedTracks(user, i);
            for (int j = 0; j < tracks.length; j += 1) {
                // Uses the row layout of GetUserLovedTracks: column 3 is the artist and column 1
                // the track name.
                Track.unlove(tracks[j][3].toString(), tracks[j][1].toString(), session);
            }
            // The delay is taken once per page, not after each unlove.
            waiting(waittime);
        }
    }

    /////////Open Web Page function for artist, track or album
    public static void openURL(String artist, String element, String type) throws Exception {
        // The type must match "Artist", "Track" or "Album" exactly, case included; any other value
        // opens nothing.
        if (type.contentEquals("Artist")) {
            // For artists the element argument is ignored; the page URL comes from an info
            // request.
            String webpage = Artist.getInfo(artist, apikey).getUrl();
            Desktop.getDesktop().browse(new URI(webpage));
        } else if (type.contentEquals("Track")) {
            String webpage = Track.getInfo(artist, element, apikey).getUrl();
            Desktop.getDesktop().browse(new URI(webpage));
        } else if (type.contentEquals("Album")) {
            String webpage = Album.getInfo(artist, element, apikey).getUrl();
            Desktop.getDesktop().browse(new URI(webpage));
        }

    }

    public static void openURL(String webpage) throws Exception {
        // Opens an already known URL directly, with no lookup.
        Desktop.getDesktop().browse(new URI(webpage));
    }

    //////////// Get number of users plays//////////////////
    public static int inLibrary(String artist, String element, String user, String type) {
        // Stays -1 when the type matches none of the three names, which keeps an unknown type
        // apart from zero plays.
        int plays = -1;
        if (type.contentEquals("Artist")) {
            // Passing the user makes the info request return that user's play count for the item.
            plays = Artist.getInfo(artist, user, apikey).getUserPlaycount();
        } else if (type.contentEquals("Track")) {
            plays = Track.getInfo(artist, element, user, apikey).getUserPlaycount();
        } else if (type.contentEquals("Album")) {
            plays = Album.getInfo(artist, element, user, apikey).getUserPlaycount();
        }
        return plays;
    }

    /////////////////////////////////Get users Tags
    //get users artist tags
    public static Object[] GetUserArtistTags(String artist) {
        // Reads the session user's own tags on the artist, so a session must exist; the strings
        // are copied into an Object array.
        Collection<String> tags = Artist.getTags(artist, session);
        Object[] out = new Object[tags.size()];
        int i = 0;
        for (String tag : tags) {
            out[i] = tag;
            i++;
        }
        return out;
    }

    //get user tags for a track
    public static Object[] GetUserTrackTags(String artist, String track) {
        // Same as the artist form, for one artist/track pair.
        Collection<String> tags = Track.getTags(artist, track, session);
        Object[] out = new Object[tags.size()];
        int i = 0;
        for (String tag : tags) {
            out[i] = tag;
            i++;
        }
        return out;
    }

    //get user tags for an album
    public static Object[] GetUserAlbumTags(String artist, String album) {
        // Same as the artist form, for one artist/album pair.
        Collection<String> tags = Album.getTags(artist, album, session);
        Object[] out = new Object[tags.size()];
        int i = 0;
        for (String tag : tags) {
            out[i] = tag;
            i++;
        }
        return out;
    }

    // ID	Title
    public static Object[][] GetUserPlaylists(String user) {
        // Two columns per playlist: id first, then title; GetPlaylistContent takes that id.
        Collection<Playlist> playlists = User.getPlaylists(user, apikey);
        Object[][] out = new Object[playlists.size()][2];
        int i = 0;
        for (Playlist playlist : playlists) {
            out[i][0] = playlist.getId();
            out[i][1] = playlist.getTitle();
            i++;
        }
        return out;
    }

    public static Object[][] GetPlaylistContent(int id) throws Exception {
        // Fetches a playlist by its numeric id; column 5 numbers the tracks from 1 in list order.
        Collection<Track> playlistContent = Playlist.fetchUserPlaylist(id, apikey).getTracks();
        Object[][] trackout = new Object[playlistContent.size()][7];
        int i = 0;
        for (Track track : playlistContent) { // loop to set the data to an array

            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            trackout[i][5] = i + 1;
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    public static Object[][] GetAlbumContent(String artist, String album) throws Exception {
        // Takes two requests: album info to obtain its id, then the album playlist built from that
        // id.
        String albumID = Album.getInfo(artist, album, apikey).getId();
        Collection<Track> albumContent = Playlist.fetchAlbumPlaylist(albumID, apikey).getTracks();
        Object[][] trackout = new Object[albumContent.size()][7];
        int i = 0;
        for (Track track : albumContent) { // loop to set the data to an array

            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            trackout[i][5] = i + 1;
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    public static Object[][] GetUserTaggedItems(String user, String tag) throws Exception {

        // Called without the api key, and only name, artist and album are filled, so columns 0 and
        // 4 to 6 stay null.
        Collection<Track> tagItems = Tag.getUserTag(tag, user);
        Object[][] trackout = new Object[tagItems.size()][7];
        int i = 0;
        for (Track track : tagItems) { // loop to set the data
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][2] = track.getAlbum();
            i++;
        }
        return trackout;
    }

    public static Object[][] GetGlobalTaggedArtists(String tag) throws Exception {

        // Global top artists for the tag; no count or rank is filled in column 5.
        Collection<Artist> topArtists = Tag.getTopArtists(tag, apikey);
        Object[][] out = new Object[topArtists.size()][7];
        int i = 0;
        for (Artist artist : topArtists) { // loop to set the data to an array
            out[i][0] = artist.getImageURL(ImageSize.SMALL);
            out[i][3] = artist.getName();
            out[i][6] = artist.isStreamable();
            i++;
        }
        return out;
    }

    public static Object[][] GetGlobalTaggedTracks(String tag) throws Exception {

        // Global top tracks for the tag; album, count and rank columns stay null.
        Collection<Track> Tracks = Tag.getTopTracks(tag, apikey);
        Object[][] trackout = new Object[Tracks.size()][7];
        int i = 0;
        for (Track track : Tracks) { // loop to set the data to an array
            trackout[i][0] = track.getImageURL(ImageSize.SMALL);
            trackout[i][1] = track.getName();
            trackout[i][3] = track.getArtist();
            trackout[i][6] = isitStreamable(track);
            i++;
        }
        return trackout;
    }

    public static Object[][] GetGlobalTaggedAlbums(String tag) throws Exception {

        // Global top albums for the tag, with image, name, artist and streamable state only.
        Collection<Album> topAlbums = Tag.getTopAlbums(tag, apikey);
        Object[][] out = new Object[topAlbums.size()][7];
        int i = 0;
        for (Album album : topAlbums) { // loop to set the data to an array

            out[i][0] = album.getImageURL(ImageSize.SMALL);
            out[i][2] = album.getName();
            out[i][3] = album.getArtist();
            out[i][6] = album.isStreamable();
            i++;
        }
        return out;
    }

}
