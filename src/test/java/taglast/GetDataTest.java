/*
 * Drives the getData calls end to end against the Last.fm stub that Stub launches, checking the
 * rows each call returns as two-dimensional Object arrays, column by column. signIn runs once
 * before the tests: it finds no stored session for alice, creates one, registers bob as a second
 * known user and makes alice the session user, so the write calls act as alice while bob is mostly
 * read. The stub process and its store last for the whole class, so loves, bans and tags added by
 * one test stay visible to the others.
 */
package taglast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

import net.dalteto.lastfm.Library;
import net.dalteto.lastfm.PaginatedResult;
import net.dalteto.lastfm.Period;
import net.dalteto.lastfm.Track;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each getData job against the stand-in service and its data, signed in as alice.
 */
public class GetDataTest {
    private static Process stub;

    @BeforeClass
    public static void signIn() throws Exception {
        // Stub.start also deletes Users.dat and aliceSession.dat, which is what lets the next line
        // expect false from StartUpandGetUser.
        stub = Stub.start();
        assertFalse(getData.StartUpandGetUser("alice"));
        // The stub grants the token at once, with no browser step, to the first user of its data
        // file, since Stub passes no approver argument; KeyExists then finds alice's stored key,
        // so that user must be alice.
        getData.CreateNewSession();
        assertTrue(StoreSession.KeyExists("alice"));
        StoreSession.StoreNewUser("bob");
        assertArrayEquals(new String[] {"alice", "bob"}, StoreSession.getUsers());
        // Makes alice's stored key the active session again; serviceErrorsReachTheCaller switches
        // to bob and uses this same call to switch back.
        getData.GetExistingSession("alice");
    }

    @AfterClass
    public static void stop() {
        stub.destroy();
    }

    // one column of the rows, as text
    private static String col(Object[][] rows, int c) {
        // String.valueOf turns a null cell into "null" and an empty string into nothing, which is
        // why an empty last cell shows as a trailing ", " in the expected text.
        List<String> out = new ArrayList<String>();
        for (Object[] row : rows) {
            out.add(String.valueOf(row[c]));
        }
        return String.join(", ", out);
    }

    @Test
    public void searches() throws Exception {
        // The stub scores each match as 1 plus its distinct listeners and sorts highest first. The
        // sort is stable, so the four rows with equal counts keep their data-file order.
        Object[][] tracks = getData.SearchTracks("depeche", "o", 1);
        assertEquals("Enjoy the Silence, Personal Jesus, Policy of Truth, Never Let Me Down Again, Strangelove", col(tracks, 1));
        assertEquals("2, 1, 1, 1, 1", col(tracks, 4));
        assertEquals("Full, Preview, Preview, Preview, ", col(tracks, 6));
        // With no artist given, the stub's artist filter is the empty string, which every artist
        // name contains, so albums by several artists match "o".
        assertEquals("Violator, Disintegration, Music for the Masses, Computer World, Wonderland, Closer", col(getData.SearchAlbums("o", 1), 2));
        Object[][] artists = getData.SearchArtists("er", 1);
        assertEquals("New Order, Kraftwerk, Erasure", col(artists, 3));
        assertEquals("1, 2, 3", col(artists, 5));
    }

    @Test
    public void artistCharts() throws Exception {
        Object[][] tracks = getData.GetArtistTopTracks("Depeche Mode", 1);
        assertEquals("Enjoy the Silence, Personal Jesus, Policy of Truth, Never Let Me Down Again, Strangelove", col(tracks, 1));
        assertEquals("2, 1, 1, 1, 1", col(tracks, 4));
        // The stub's artist charts have no chart user, so these are play counts over every user's
        // scrobbles, highest first.
        assertEquals("11, 5, 3, 3, 2", col(tracks, 5));
        assertEquals("Full", tracks[0][6]);
        Object[][] albums = getData.GetArtistTopAlbums("Depeche Mode", 1);
        assertEquals("Violator, Music for the Masses", col(albums, 2));
        assertEquals("19, 5", col(albums, 5));
    }

    @Test
    public void similar() throws Exception {
        // The stub ranks similar artists by how many distinct tags they share with Depeche Mode.
        // It leaves out Depeche Mode itself and any artist with no tag in common.
        assertEquals("New Order, Kraftwerk, Pet Shop Boys, Erasure", col(getData.GetSimilarArtists("Depeche Mode"), 3));
        Object[][] tracks = getData.getSimilarTracks("Joy Division", "Isolation");
        // For similar tracks the stub drops every track by Joy Division itself and ranks the rest
        // by the tags their artist shares with Joy Division.
        assertEquals("Fine Time, Round & Round, Lullaby, Pictures of You", col(tracks, 1));
        assertEquals("1, 2, 3, 4", col(tracks, 5));
    }

    @Test
    public void albumAndPlaylistContent() throws Exception {
        assertEquals("Enjoy the Silence, Personal Jesus, Policy of Truth", col(getData.GetAlbumContent("Depeche Mode", "Violator"), 1));
        Object[][] playlists = getData.GetUserPlaylists("bob");
        assertEquals("Rainy days", playlists[0][1]);
        // Column 0 of a playlist row holds the playlist id as an Integer. The stub returns the
        // stored artist and track pairs of that playlist in order.
        Object[][] tracks = getData.GetPlaylistContent((Integer) playlists[0][0]);
        assertEquals("Pictures of You, Isolation, Policy of Truth", col(tracks, 1));
        assertEquals("The Cure, Joy Division, Depeche Mode", col(tracks, 3));
    }

    @Test
    public void recentTracks() throws Exception {
        // The stub puts bob's now-playing track ahead of his dated scrobbles, which follow newest
        // first. That first row has Now Playing in column 4, where the other rows have a date.
        Object[][] tracks = getData.GetUserRecentTracks("bob", 1);
        assertEquals("Enjoy the Silence", tracks[0][1]);
        assertEquals("Now Playing", tracks[0][4]);
        assertEquals("Pictures of You", tracks[1][1]);
        assertFalse(tracks[1][4].equals("Now Playing"));
        assertEquals(21, getData.GetUserRecentTracks("bob").length);
    }

    @Test
    public void userCharts() throws Exception {
        // A weekly period gives the stub a start seven days back, so only recent plays count.
        // OVERALL sets no start, which is why its counts are higher.
        Object[][] week = getData.GetUserTopArtists("bob", Period.WEEK);
        assertEquals("The Cure, Joy Division, Depeche Mode, Erasure", col(week, 3));
        assertEquals("3, 3, 1, 1", col(week, 5));
        assertEquals("8, 6, 2, 2, 2", col(getData.GetUserTopArtists("bob", Period.OVERALL), 5));
        assertEquals("Pictures of You, Lullaby, Isolation, Enjoy the Silence, Round & Round, Oh L'amour, Heart and Soul", col(getData.GetUserTopTracks("bob", Period.ONE_MONTH), 1));
        assertEquals("Disintegration, Closer, Violator, Technique, Wonderland", col(getData.GetUserTopAlbums("bob", Period.THREE_MONTHS), 2));
        // The weekly chart calls always cover the last seven days in the stub, so they agree with
        // the WEEK chart above, for example its 3, 3, 1, 1.
        assertEquals("Disintegration, Closer, Violator, Wonderland", col(getData.GetUserWeeklyAlbums("bob"), 2));
        assertEquals("Pictures of You, Isolation, Enjoy the Silence, Lullaby, Oh L'amour, Heart and Soul", col(getData.GetUserWeeklyTracks("bob"), 1));
        assertEquals("3, 3, 1, 1", col(getData.GetUserWeeklyArtists("bob"), 5));
    }

    @Test
    public void library() throws Exception {
        assertEquals("The Cure, Joy Division, Depeche Mode, New Order, Erasure", col(getData.GetLibraryTopArtists("bob", 1), 3));
        assertEquals("5, 4, 3, 2, 2, 2, 2", col(getData.GetLibraryTopTracks("bob", 1), 5));
        assertEquals("Disintegration, Closer, Violator, Technique, Wonderland", col(getData.GetLibraryTopAlbums("bob", 1), 2));
        // pages of 4 over alice's 10 tracks
        PaginatedResult<Track> page = Library.getTracks("alice", 3, 4, "key");
        assertEquals(3, page.getTotalPages());
        assertEquals("It's a Sin", page.getPageResults().iterator().next().getName());
        assertEquals(2, page.getPageResults().size());
    }

    @Test
    public void lovesAndBans() throws Exception {
        assertEquals("Isolation, Pictures of You", col(getData.GetUserLovedTracks("bob", 1), 1));
        // The stub dates a new love at its own start time, at or after every love loaded from
        // data, so this love leads the newest-first list.
        getData.LoveTrack("Erasure", "Oh L'amour");
        Object[][] loved = getData.GetUserLovedTracks("alice", 1);
        assertEquals("Oh L'amour, Fine Time, Computer Love, Enjoy the Silence", col(loved, 1));
        assertTrue(loved[0][4] instanceof java.util.Date);
        getData.UnLoveTrack("New Order", "Fine Time");
        assertEquals("Oh L'amour, Computer Love, Enjoy the Silence", col(getData.GetUserLovedTracks("alice", 1), 1));
        // This brings alice to 53 loves, more than the stub's default page of 50. The empty result
        // after ClearLoved therefore needs it to remove loves beyond the first page.
        for (int n = 1; n <= 50; n++) {
            getData.LoveTrack("Joy Division", "Demo " + n);
        }
        getData.ClearLoved("alice");
        assertEquals(0, getData.GetUserLovedTracks("alice", 1).length);
        getData.BanTrack("Erasure", "Oh L'amour");
        assertEquals("Oh L'amour, Rent, Strangelove", col(getData.GetUserBannedTracks("alice", 1), 1));
        getData.UnBanTrack("Pet Shop Boys", "Rent");
        assertEquals("Oh L'amour, Strangelove", col(getData.GetUserBannedTracks("alice", 1), 1));
    }

    @Test
    public void recommendations() throws Exception {
        // The stub recommends only artists the session user has never scrobbled, ranked by
        // listeners.
        assertEquals("Erasure, Joy Division", col(getData.GetUserRecArtists(1, "alice"), 3));
    }

    @Test
    public void tagCharts() throws Exception {
        assertEquals("Enjoy the Silence, Lullaby", col(getData.GetUserTaggedItems("alice", "dark"), 1));
        assertEquals("Depeche Mode, New Order, Pet Shop Boys, Erasure", col(getData.GetGlobalTaggedArtists("synthpop"), 3));
        assertEquals("Enjoy the Silence, Lullaby, Isolation", col(getData.GetGlobalTaggedTracks("dark"), 1));
        assertEquals("Violator, Disintegration, Closer", col(getData.GetGlobalTaggedAlbums("classic"), 2));
        // The stub counts bob's tags in a TreeMap and then sorts them stably by count. Ties stay
        // alphabetical: gothic before post-punk at 2, then classic, dark and synthpop at 1.
        Object[][] mine = getData.GetUserTags("bob");
        assertEquals("gothic, post-punk, classic, dark, synthpop", col(mine, 0));
        assertEquals("2, 2, 1, 1, 1", col(mine, 1));
        // Tag search is a substring match over every user's tags, ranked by how often each tag was
        // given.
        assertEquals("synthpop, post-punk", col(getData.SearchTags("p"), 0));
        assertEquals("post-punk, electronic", col(getData.GetSimilarTags("synthpop"), 0));
    }

    @Test
    public void tagMyTagsAndUntag() throws Exception {
        // electronic is already alice's tag on Kraftwerk. The stub lists a user's tags in the
        // order they were added, so electronic comes first in the arrays checked below.
        getData.TagArtist("Kraftwerk", "krautrock,minimal");
        getData.TagTrack("Kraftwerk", "Numbers", "krautrock");
        getData.TagAlbum("Kraftwerk", "Computer World", "krautrock");
        assertArrayEquals(new Object[] {"electronic", "krautrock", "minimal"}, getData.GetUserArtistTags("Kraftwerk"));
        assertArrayEquals(new Object[] {"krautrock"}, getData.GetUserTrackTags("Kraftwerk", "Numbers"));
        getData.DeleteArtistTag("Kraftwerk", "minimal");
        getData.DeleteTrackTag("Kraftwerk", "Numbers", "krautrock");
        getData.DeleteAlbumTag("Kraftwerk", "Computer World", "krautrock");
        assertArrayEquals(new Object[] {"electronic", "krautrock"}, getData.GetUserArtistTags("Kraftwerk"));
        assertEquals(0, getData.GetUserTrackTags("Kraftwerk", "Numbers").length);
        assertEquals(0, getData.GetUserAlbumTags("Kraftwerk", "Computer World").length);
    }

    // the service takes ten tags a call at most
    @Test
    public void manyTagsGoInChunksOfTen() throws Exception {
        String tags = "";
        for (int i = 1; i <= 23; i++) {
            tags += "t" + i + ",";
        }
        // The stub rejects more than 10 tags in one call with error 6. This passes only if
        // TagTrack sends the 23 tags in several calls, for example 10, 10 and 3.
        getData.TagTrack("Erasure", "Oh L'amour", tags);
        assertEquals(23, getData.GetUserTrackTags("Erasure", "Oh L'amour").length);
    }

    @Test
    public void playsInLibrary() throws Exception {
        // The fourth argument picks what the plays are counted for. It is matched exactly, so
        // "artist" in lower case gives -1.
        assertEquals(22, getData.inLibrary("Depeche Mode", "", "alice", "Artist"));
        assertEquals(17, getData.inLibrary("Depeche Mode", "Violator", "alice", "Album"));
        assertEquals(2, getData.inLibrary("Depeche Mode", "Enjoy the Silence", "bob", "Track"));
        assertEquals(-1, getData.inLibrary("Depeche Mode", "", "alice", "artist"));
    }

    @Test
    public void serviceErrorsReachTheCaller() throws Exception {
        try {
            // The stub rejects the blank artist as a missing parameter, and its error text arrives
            // as the exception message.
            getData.SearchArtists("", 1);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Invalid parameters - Your request is missing the [artist] parameter", e.getMessage());
        }
        try {
            getData.GetArtistTopTracks("Nobody", 1);
            fail();
        } catch (RuntimeException e) {
            assertEquals("The artist you supplied could not be found", e.getMessage());
        }
        // Replaces bob's stored key with one the stub never issued, so the signed love call fails
        // with error 9. The file stays on disk after the test.
        FileWriter out = new FileWriter("bobSession.dat");
        out.write("not-a-key");
        out.close();
        try {
            getData.GetExistingSession("bob");
            getData.LoveTrack("Pet Shop Boys", "Rent");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Invalid session key - Please re-authenticate", e.getMessage());
        } finally {
            // Runs even when an assertion fails, because the tests after this one need alice's
            // session back.
            getData.GetExistingSession("alice");
        }
    }

    @Test
    public void pastedLinesAndTableRows() throws Exception {
        assertArrayEquals(new String[] {"Erasure", "", "Kraftwerk"}, ParsePlain.processLineByLine("Erasure\r\n\nKraftwerk\n"));
        TableModelVector model = new TableModelVector();
        // Setting a cell in row 2 of an empty model grows it to three rows.
        model.setValueAt("Kraftwerk", 2, 3);
        // While images are shown, the text Full in column 6 reads back as an ImageIcon.
        model.setValueAt("Full", 2, 6);
        assertEquals(3, model.getRowCount());
        assertTrue(model.getValueAt(2, 6) instanceof ImageIcon);
        model.setImageVisible(false);
        model.setValueAt("", 2, 0);
        assertEquals("", model.getValueAt(2, 0));
        JTableToggle table = new JTableToggle();
        table.setModel(model);
        // With multi-select on, each plain click toggles its row, so rows 0 and 2 end up selected
        // together. After setMultiSelect(false), a click replaces the selection.
        table.changeSelection(0, 0, false, false);
        table.changeSelection(2, 0, false, false);
        assertEquals("[0, 2]", Arrays.toString(table.getSelectedRows()));
        table.setMultiSelect(false);
        table.changeSelection(1, 0, false, false);
        assertEquals("[1]", Arrays.toString(table.getSelectedRows()));
    }
}
