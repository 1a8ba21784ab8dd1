package net.dalteto.lastfm;

/**
 * A user's authorisation: the key every signed call carries, with the api key and secret that sign it.
 */
public class Session {
    private final String apiKey;
    private final String secret;
    private final String key;
    private final String username;

    Session(String apiKey, String secret, String key, String username) {
        this.apiKey = apiKey;
        this.secret = secret;
        this.key = key;
        this.username = username;
    }

    // a stored key does not carry its user's name
    public static Session createSession(String apiKey, String secret, String key) {
        return new Session(apiKey, secret, key, null);
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecret() {
        return secret;
    }

    public String getKey() {
        return key;
    }

    public String getUsername() {
        return username;
    }
}
