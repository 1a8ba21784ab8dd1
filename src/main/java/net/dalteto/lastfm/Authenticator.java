package net.dalteto.lastfm;

import org.w3c.dom.Element;

/**
 * Web sign-in: a token the user approves in the browser, then traded for a session.
 */
public class Authenticator {

    public static String getToken(String apiKey) {
        return Caller.getInstance().call("auth.getToken", apiKey).getTextContent();
    }

    public static Session getSession(String token, String apiKey, String secret) {
        Element session = Caller.getInstance().request("auth.getSession", apiKey, secret, null, "token", token);
        return new Session(apiKey, secret, MusicEntry.text(session, "key"), MusicEntry.text(session, "name"));
    }
}
