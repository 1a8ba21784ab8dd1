package taglast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts the stand-in Last.fm service of stubs/ on a free port and points the library at it.
 */
public class Stub {

    public static Process start() throws Exception {
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LastfmStub.java", "0")
                .directory(new File(System.getProperty("basedir", ".."))).redirectErrorStream(true).start();
        System.setProperty("lastfm.api", new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine());
        // the program's files from an earlier run would skip the sign-in
        new File("Users.dat").delete();
        new File("aliceSession.dat").delete();
        return stub;
    }
}
