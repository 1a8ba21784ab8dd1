/*
 * Launches the whole Swing program against the Last.fm stub and goes through one user's session by
 * component name. It signs in as alice, confirms the approval message, runs an artist top-tracks
 * query, tags the first row, shows that row's tags and opens its page. Each step acts on the event
 * thread, then waits for the status label or reads it, so the assertions check what the handlers
 * wrote there.
 */
package taglast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program as a user starts it, against the stand-in service, worked through its named components.
 */
public class TagLastViewTest {
    private static Process stub;

    @BeforeClass
    public static void start() throws Exception {
        stub = Stub.start();
        Application.launch(TagLastApp.class, new String[0]);
    }

    @AfterClass
    public static void stop() {
        stub.destroy();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times, 100 ms apart, about ten seconds in all, then checks once more so
        // that a timeout fails the test.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    private static Component find(Container in, String name) {
        for (Component c : in.getComponents()) {
            // The search is depth-first and the first match wins, so a duplicate name in an
            // earlier branch hides a later one.
            Component found = name.equals(c.getName()) ? c : c instanceof Container ? find((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Component find(String name) {
        for (Frame frame : Frame.getFrames()) {
            // Only the main window, found by its title, is searched; the dialog is reached through
            // Window.getWindows instead.
            if (frame.getTitle().equals("Last.fm Mass Tagger") && find(frame, name) != null) {
                return find(frame, name);
            }
        }
        return null;
    }

    private static void click(String button) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(button)).doClick());
    }

    @Test
    public void signInQueryAndTagARow() throws Exception {
        await(() -> find("loginButton") != null && find("loginButton").isShowing());
        JLabel status = (JLabel) find("statusLabel");
        JComboBox<?> users = (JComboBox<?>) find("userBox");
        SwingUtilities.invokeAndWait(() -> users.getEditor().setItem("alice"));
        // invokeLater rather than invokeAndWait: the click opens a modal message, and doClick
        // would not return until it closes, so the wait below could never press its button.
        SwingUtilities.invokeLater(() -> ((AbstractButton) find("loginButton")).doClick());
        // the sign-in message: approve in the browser, then OK
        await(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    SwingUtilities.invokeLater(() -> ((AbstractButton) find((JDialog) w, "OptionPane.button")).doClick());
                    return true;
                }
            }
            return false;
        });
        await(() -> status.getText().equals("Logged in as alice"));
        assertEquals("alice", users.getItemAt(0));
        assertEquals("Night drive", ((JComboBox<?>) find("playlistBox")).getItemAt(0));

        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) find("queryBox")).setSelectedItem("Artist top tracks");
            ((JTextField) find("artistField")).setText("Depeche Mode");
        });
        // click blocks until the action has run on the event thread, so the status text can be
        // read straight after.
        click("goButton");
        JTable table = (JTable) find("table");
        assertEquals("Artist top tracks: 5 rows", status.getText());
        assertEquals("Enjoy the Silence", table.getValueAt(0, 1));
        assertEquals("Listeners", table.getColumnName(4));
        assertEquals("of 1", ((JLabel) find("pagesLabel")).getText());

        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(0, 0);
            ((JComboBox<?>) find("typeBox")).setSelectedItem("Track");
            ((JTextField) find("tagsField")).setText("driving");
        });
        click("tagButton");
        assertEquals("tag: 1 rows done", status.getText());
        click("myTagsButton");
        assertEquals("Depeche Mode Enjoy the Silence: [dark, driving] ", status.getText());
        click("openButton");
        // The opened page is checked only when OPENED_URLS names a file meant to collect the URLs
        // the program opens. That file must then hold the encoded track path and a token= sign-in
        // URL.
        String opened = System.getenv("OPENED_URLS");
        if (opened != null) {
            await(() -> Files.exists(Path.of(opened)) && Files.readString(Path.of(opened)).contains("/music/Depeche+Mode/_/Enjoy+the+Silence"));
            assertTrue(Files.readString(Path.of(opened)).contains("token="));
        }
    }
}
