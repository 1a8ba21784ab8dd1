/*
 * Builds the Swing main frame on a jdesktop FrameView: the top rows choose a user, a query and its
 * arguments, the centre shows results, and the bottom rows act on the selected result rows. All
 * data comes from static getData methods. query() picks one by the selected query name and sends
 * row results to the main table through fill(), or tag results to the side table. rowAction() then
 * reads the artist and item from fixed columns of each selected row. query() indexes the playlists
 * array that login() fills, and every failure is shown in statusLabel.
 */
package taglast;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import net.dalteto.lastfm.Period;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame: log in, run a query into the table, act on the selected rows.
 */
public class TagLastView extends FrameView {

    /**
     * Each string must equal a case label in query(), where it selects the getData method; the
     * cases in query()'s first switch are the paged ones.
     */
    private static final String[] queries = {"Search tracks", "Search albums", "Search artists",
        "Artist top tracks", "Artist top albums", "Similar artists", "Similar tracks", "Album tracks",
        "Recent tracks", "Top artists", "Top tracks", "Top albums", "Library artists", "Library tracks",
        "Library albums", "Loved tracks", "Banned tracks", "Weekly artists", "Weekly tracks",
        "Weekly albums", "Recommended artists", "Playlist", "Tagged by me", "Tag top artists",
        "Tag top tracks", "Tag top albums", "My top tags", "Search tags", "Similar tags"};

    /**
     * Made editable in the constructor; user() reads the editor's text, so a typed name counts
     * before it is in the list.
     */
    private final JComboBox<String> userBox = named(new JComboBox<String>(), "userBox");
    /**
     * login() fills it in the same order as the rows of playlists, so its selected index addresses
     * the matching row.
     */
    private final JComboBox<String> playlistBox = named(new JComboBox<String>(), "playlistBox");
    private final JComboBox<String> queryBox = named(new JComboBox<String>(queries), "queryBox");
    private final JTextField artistField = named(new JTextField(10), "artistField");
    private final JTextField itemField = named(new JTextField(10), "itemField");
    private final JTextField tagField = named(new JTextField(8), "tagField");
    private final JComboBox<Period> periodBox = named(new JComboBox<Period>(Period.values()), "periodBox");
    /**
     * Starts at 1 and runs from 1 to 9999 in steps of 1; its Integer value is the page that
     * query() sends.
     */
    private final JSpinner pageSpinner = named(new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1)), "pageSpinner");
    private final JLabel pagesLabel = named(new JLabel("of 1"), "pagesLabel");
    private final TableModelVector model = new TableModelVector();
    private final JTableToggle table = named(new JTableToggle(), "table");
    /**
     * Column 2 holds the URL that the double-click handler opens.
     */
    private final DefaultTableModel tagModel = new DefaultTableModel(new Object[] {"Tag", "Count", "URL"}, 0);
    private final JTable tagTable = named(new JTable(tagModel), "tagTable");
    /**
     * Decides which getData call rowAction makes and where it reads the item: column 2 for Album,
     * column 1 for Artist and Track.
     */
    private final JComboBox<String> typeBox = named(new JComboBox<String>(new String[] {"Artist", "Track", "Album"}), "typeBox");
    private final JTextField tagsField = named(new JTextField(15), "tagsField");
    /**
     * Starts checked; its listener passes the state to table.setMultiSelect.
     */
    private final JCheckBox multiBox = named(new JCheckBox("Multi-select", true), "multiBox");
    private final JCheckBox imagesBox = named(new JCheckBox("Images", true), "imagesBox");
    private final JLabel statusLabel = named(new JLabel(" "), "statusLabel");
    /**
     * Each row holds an Integer id in column 0, which query() casts for GetPlaylistContent, and a
     * title in column 1 shown in playlistBox; the array stays empty until login() succeeds.
     */
    private Object[][] playlists = new Object[0][2];

    public TagLastView(SingleFrameApplication app) {
        super(app);
        getFrame().setTitle("Last.fm Mass Tagger");
        table.setModel(model);
        // One listener serves all row buttons and dispatches on the source's component name, so
        // the name given to button() must equal a case in rowAction.
        ActionListener rowAction = e -> rowAction(((JComponent) e.getSource()).getName());
        JPanel north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        north.add(row("User", userBox, button("Log in", "loginButton", e -> login()), "Playlist", playlistBox));
        north.add(row(queryBox, "Artist", artistField, "Track/Album", itemField, "Tag", tagField, periodBox,
                "Page", pageSpinner, pagesLabel, button("Go", "goButton", e -> query())));
        JPanel south = new JPanel();
        south.setLayout(new BoxLayout(south, BoxLayout.Y_AXIS));
        south.add(row(typeBox, "Tags", tagsField, button("Tag", "tagButton", rowAction),
                button("Untag", "untagButton", rowAction), button("My tags", "myTagsButton", rowAction),
                button("Plays", "playsButton", rowAction), button("Open", "openButton", rowAction)));
        south.add(row(button("Love", "loveButton", rowAction), button("Unlove", "unloveButton", rowAction),
                button("Ban", "banButton", rowAction), button("Unban", "unbanButton", rowAction),
                button("Clear loved", "clearLovedButton", e -> clearLoved()),
                button("Paste list", "pasteButton", e -> paste()), multiBox, imagesBox));
        south.add(row(statusLabel));
        multiBox.addActionListener(e -> table.setMultiSelect(multiBox.isSelected()));
        imagesBox.addActionListener(e -> model.setImageVisible(imagesBox.isSelected()));
        userBox.setEditable(true);
        tagTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = tagTable.rowAtPoint(e.getPoint());
                // rowAtPoint returns -1 below the last row, so only a double-click on an actual
                // row opens that row's URL.
                if (e.getClickCount() == 2 && row >= 0) {
                    try {
                        getData.openURL(tagModel.getValueAt(row, 2).toString());
                    } catch (Exception ex) {
                        status(ex);
                    }
                }
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(north, BorderLayout.NORTH);
        JSplitPane tables = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(table), new JScrollPane(tagTable));
        tables.setResizeWeight(0.7);
        panel.add(tables, BorderLayout.CENTER);
        panel.add(south, BorderLayout.SOUTH);
        setComponent(panel);
        readUsers();
    }

    /**
     * Sets the component name, which rowAction's dispatch relies on for buttons, and returns the
     * same component so fields can be initialised in one expression.
     */
    private static <T extends JComponent> T named(T component, String name) {
        component.setName(name);
        return component;
    }

    private static JButton button(String text, String name, ActionListener action) {
        JButton button = named(new JButton(text), name);
        button.addActionListener(action);
        return button;
    }

    // a row of components, strings becoming labels
    private static JPanel row(Object... items) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        for (Object item : items) {
            row.add(item instanceof String ? new JLabel((String) item) : (JComponent) item);
        }
        return row;
    }

    private String user() {
        // Reads the editor's item, so text typed but not yet committed is used; null becomes an
        // empty string, and surrounding spaces are trimmed.
        Object user = userBox.getEditor().getItem();
        return user == null ? "" : user.toString().trim();
    }

    private void status(Exception e) {
        // Shows only the exception's message; a null message makes the label read "Error: null".
        statusLabel.setText("Error: " + e.getMessage());
    }

    // Users.dat can hold repeats, and blank lines in older files
    private void readUsers() {
        // Saved first and reselected below when not empty, so the name in the box is kept across
        // the model swap.
        String user = user();
        DefaultComboBoxModel<String> users = new DefaultComboBoxModel<String>();
        try {
            String[] stored = StoreSession.getUsers();
            for (int i = 0; stored != null && i < stored.length; i++) {
                // Entries are trimmed, blanks are skipped and getIndexOf drops repeats; for
                // example, {"a", " a ", ""} yields just "a".
                if (!stored[i].trim().isEmpty() && users.getIndexOf(stored[i].trim()) < 0) {
                    users.addElement(stored[i].trim());
                }
            }
        } catch (Exception e) {
            status(e);
        }
        userBox.setModel(users);
        if (!user.isEmpty()) {
            userBox.setSelectedItem(user);
        }
    }

    private void login() {
        String user = user();
        try {
            // When StartUpandGetUser returns true for the typed user, GetExistingSession runs.
            // Otherwise the dialog blocks, so CreateNewSession runs only after OK is pressed, and
            // readUsers then reloads the list.
            if (getData.StartUpandGetUser(user)) {
                getData.GetExistingSession(user);
            } else {
                JOptionPane.showMessageDialog(getFrame(), "Approve access in the browser, then press OK.");
                getData.CreateNewSession();
                readUsers();
            }
            playlists = getData.GetUserPlaylists(user);
            // Cleared before refilling so item indexes stay aligned with the rows of playlists.
            playlistBox.removeAllItems();
            for (int i = 0; i < playlists.length; i++) {
                playlistBox.addItem(playlists[i][1].toString());
            }
            statusLabel.setText("Logged in as " + user);
        } catch (Exception e) {
            status(e);
        }
    }

    private void query() {
        // Two switches split the queries: the first handles the paged ones and its default clears
        // paged, the second handles the rest, and no name appears in both. For example, "Top
        // artists" matches no case in the first switch, so paged becomes false, and the second
        // switch fetches by period with no page.
        String q = (String) queryBox.getSelectedItem();
        String user = user();
        String artist = artistField.getText().trim();
        String item = itemField.getText().trim();
        String tag = tagField.getText().trim();
        Period period = (Period) periodBox.getSelectedItem();
        int page = (Integer) pageSpinner.getValue();
        boolean paged = true;
        Object[][] rows = null;
        Object[][] tags = null;
        try {
            switch (q) {
                case "Search tracks": rows = getData.SearchTracks(artist, item, page); break;
                case "Search albums": rows = getData.SearchAlbums(item, page); break;
                case "Search artists": rows = getData.SearchArtists(artist, page); break;
                case "Artist top tracks": rows = getData.GetArtistTopTracks(artist, page); break;
                case "Artist top albums": rows = getData.GetArtistTopAlbums(artist, page); break;
                case "Recent tracks": rows = getData.GetUserRecentTracks(user, page); break;
                case "Library artists": rows = getData.GetLibraryTopArtists(user, page); break;
                case "Library tracks": rows = getData.GetLibraryTopTracks(user, page); break;
                case "Library albums": rows = getData.GetLibraryTopAlbums(user, page); break;
                case "Loved tracks": rows = getData.GetUserLovedTracks(user, page); break;
                case "Banned tracks": rows = getData.GetUserBannedTracks(user, page); break;
                case "Recommended artists": rows = getData.GetUserRecArtists(page, user); break;
                default: paged = false;
            }
            switch (q) {
                case "Similar artists": rows = getData.GetSimilarArtists(artist); break;
                case "Similar tracks": rows = getData.getSimilarTracks(artist, item); break;
                case "Album tracks": rows = getData.GetAlbumContent(artist, item); break;
                case "Top artists": rows = getData.GetUserTopArtists(user, period); break;
                case "Top tracks": rows = getData.GetUserTopTracks(user, period); break;
                case "Top albums": rows = getData.GetUserTopAlbums(user, period); break;
                case "Weekly artists": rows = getData.GetUserWeeklyArtists(user); break;
                case "Weekly tracks": rows = getData.GetUserWeeklyTracks(user); break;
                case "Weekly albums": rows = getData.GetUserWeeklyAlbums(user); break;
                // getSelectedIndex is -1 when nothing is selected, so indexing playlists then
                // throws, and the catch below reports it.
                case "Playlist": rows = getData.GetPlaylistContent((Integer) playlists[playlistBox.getSelectedIndex()][0]); break;
                case "Tagged by me": rows = getData.GetUserTaggedItems(user, tag); break;
                case "Tag top artists": rows = getData.GetGlobalTaggedArtists(tag); break;
                case "Tag top tracks": rows = getData.GetGlobalTaggedTracks(tag); break;
                case "Tag top albums": rows = getData.GetGlobalTaggedAlbums(tag); break;
                case "My top tags": tags = getData.GetUserTags(user); break;
                case "Search tags": tags = getData.SearchTags(tag); break;
                case "Similar tags": tags = getData.GetSimilarTags(tag); break;
            }
        } catch (Exception e) {
            status(e);
            return;
        }
        // Tag queries fill only the side table and return before the main table and pagesLabel are
        // touched.
        if (tags != null) {
            tagModel.setRowCount(0);
            for (Object[] tagRow : tags) {
                tagModel.addRow(tagRow);
            }
            statusLabel.setText(q + ": " + tags.length + " tags");
            return;
        }
        // Column 4 is headed Listeners for Artist top tracks and Search tracks, and Date for every
        // other row query.
        model.setColumnName(4, q.equals("Artist top tracks") || q.equals("Search tracks") ? "Listeners" : "Date");
        fill(rows);
        if (paged) {
            // A new getData instance supplies the page count after the call; unpaged queries leave
            // the previous text in place.
            pagesLabel.setText("of " + new getData().getPages());
        }
        statusLabel.setText(q + ": " + rows.length + " rows");
    }

    private void fill(Object[][] rows) {
        // The model is emptied and refreshed before refilling; each row must have at least 7
        // cells, or rows[i][j] throws.
        model.emptyAll();
        model.fireTableDataChanged();
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < 7; j++) {
                // Nulls become empty strings, so cell() can call toString on any filled cell.
                model.setValueAt(rows[i][j] == null ? "" : rows[i][j], i, j);
            }
        }
        if (rows.length == 0) {
            model.addEmptyRow();
        }
        model.fireTableDataChanged();
    }

    private String cell(int row, int col) {
        return model.getValueAt(row, col).toString();
    }

    // runs the named button's action on each selected row of the table
    private void rowAction(String button) {
        String type = (String) typeBox.getSelectedItem();
        String tags = tagsField.getText();
        String out = "";
        int done = 0;
        try {
            // Columns are fixed: 3 holds the artist, 1 the track and 2 the album. For example,
            // with type Album and a row whose columns 1, 2 and 3 hold T, A and X, artist is X and
            // element is A.
            for (int row : table.getSelectedRows()) {
                String artist = cell(row, 3);
                String element = cell(row, type.equals("Album") ? 2 : 1);
                switch (button) {
                    case "tagButton":
                        if (type.equals("Artist")) {
                            // The whole tags text goes in one call per row.
                            getData.TagArtist(artist, tags);
                        } else if (type.equals("Track")) {
                            getData.TagTrack(artist, element, tags);
                        } else {
                            getData.TagAlbum(artist, element, tags);
                        }
                        break;
                    case "untagButton":
                        // The text is split on commas and each tag trimmed, with one delete per
                        // tag; for example, "rock, indie" removes rock and then indie.
                        for (String tag : tags.split(",")) {
                            if (type.equals("Artist")) {
                                getData.DeleteArtistTag(artist, tag.trim());
                            } else if (type.equals("Track")) {
                                getData.DeleteTrackTag(artist, element, tag.trim());
                            } else {
                                getData.DeleteAlbumTag(artist, element, tag.trim());
                            }
                        }
                        break;
                    case "myTagsButton":
                        Object[] mine = type.equals("Artist") ? getData.GetUserArtistTags(artist)
                                : type.equals("Track") ? getData.GetUserTrackTags(artist, element)
                                : getData.GetUserAlbumTags(artist, element);
                        // Results accumulate across rows into out, which replaces the done count
                        // in the status line.
                        out += artist + " " + element + ": " + Arrays.toString(mine) + " ";
                        break;
                    case "playsButton":
                        out += artist + " " + element + ": " + getData.inLibrary(artist, element, user(), type) + " plays ";
                        break;
                    case "openButton": getData.openURL(artist, element, type); break;
                    // Love, unlove, ban and unban always take the track from column 1, whatever
                    // typeBox shows.
                    case "loveButton": getData.LoveTrack(artist, cell(row, 1)); break;
                    case "unloveButton": getData.UnLoveTrack(artist, cell(row, 1)); break;
                    case "banButton": getData.BanTrack(artist, cell(row, 1)); break;
                    case "unbanButton": getData.UnBanTrack(artist, cell(row, 1)); break;
                }
                // Counts finished rows; an exception stops the loop, rows already handled stay
                // changed, and the status shows the error instead of the count.
                done++;
            }
            // For example, three rows tagged with nothing collected give "tag: 3 rows done", which
            // is the button name without Button.
            statusLabel.setText(out.isEmpty() ? button.replace("Button", "") + ": " + done + " rows done" : out);
        } catch (Exception e) {
            status(e);
        }
    }

    private void clearLoved() {
        try {
            getData.ClearLoved(user());
            statusLabel.setText("Loved tracks cleared");
        } catch (Exception e) {
            status(e);
        }
    }

    // one row per pasted line, the line in the Artist column
    private void paste() {
        JTextArea area = new JTextArea(10, 30);
        if (JOptionPane.showConfirmDialog(getFrame(), new JScrollPane(area), "Paste list", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            try {
                String[] lines = ParsePlain.processLineByLine(area.getText());
                // Seven columns match what fill() copies; every cell except column 3 stays null
                // and shows as empty.
                Object[][] rows = new Object[lines.length][7];
                for (int i = 0; i < lines.length; i++) {
                    // Each whole line goes to column 3, so row actions read it as the artist with
                    // an empty item.
                    rows[i][3] = lines[i];
                }
                fill(rows);
                statusLabel.setText(lines.length + " rows pasted");
            } catch (Exception e) {
                status(e);
            }
        }
    }
}
