package taglast;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class TagLastApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        // show() displays the view's frame and ties closing it to the application's exit.
        show(new TagLastView(this));
    }

    /**
     * This method is to initialize the specified window by injecting resources.
     * Windows shown in our application come fully initialized from the GUI
     * builder, so this additional configuration is not needed.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of TagLastApp
     */
    public static TagLastApp getApplication() {
        // Returns the instance created by launch, so it is usable only after launch has run.
        return Application.getInstance(TagLastApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) throws Exception {
        // launch creates the TagLastApp instance and then calls startup on it.
        launch(TagLastApp.class, args);
    }
}
