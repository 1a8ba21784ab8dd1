/*
 * Builds, signs and sends each web-service request and returns the XML element the other classes
 * parse. Both call overloads funnel into request: the api-key one passes no secret or session key,
 * and the Session one passes both. The single shared instance holds the user agent and debug flag,
 * so a setter affects every later request from any class.
 */
package net.dalteto.lastfm;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Sends requests to the Last.fm 2.0 web service at the root the system property lastfm.api names.
 * Reads go by GET; calls with a secret are signed and go by POST.
 */
public class Caller {
    private static final Caller instance = new Caller();
    private String userAgent = "Java";
    private boolean debugMode = false;

    public static Caller getInstance() {
        return instance;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    // unsigned read
    Element call(String method, String apiKey, String... params) {
        return request(method, apiKey, null, null, params);
    }

    // signed call on behalf of the session's user
    public Element call(String method, Session session, String... params) {
        return request(method, session.getApiKey(), session.getSecret(), session.getKey(), params);
    }

    // params are name, value pairs; a null value is left out. Returns the element inside <lfm>.
    Element request(String method, String apiKey, String secret, String sk, String... params) {
        // TreeMap sorts the names, which fixes the order of both the signature and the query; a
        // null api_key or sk is removed below together with the null param values.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("method", method);
        map.put("api_key", apiKey);
        map.put("sk", sk);
        // An odd number of params fails on params[i + 1] with ArrayIndexOutOfBoundsException
        // before any request is sent.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        map.values().removeIf(v -> v == null);
        String query = "";
        String sig = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // Pairs are joined without separators: for example api_key=K, method=auth.getSession
            // and token=T give "api_keyKmethodauth.getSessiontokenT", while the query gets a
            // leading "&" that substring(1) strips later.
            sig += e.getKey() + e.getValue();
            query += "&" + e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8);
        }
        try {
            if (secret != null) {
                byte[] md5 = MessageDigest.getInstance("MD5").digest((sig + secret).getBytes(StandardCharsets.UTF_8));
                // Signum 1 reads the digest as positive, and %032x zero-pads it to 32 hex digits;
                // api_sig is added after signing, so it is not part of the signed string.
                query += "&api_sig=" + String.format("%032x", new BigInteger(1, md5));
            }
            String root = System.getProperty("lastfm.api", "http://ws.audioscrobbler.com/2.0/");
            if (debugMode) {
                System.out.println((secret != null ? "POST " : "GET ") + root + "?" + query.substring(1));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(secret != null ? root : root + "?" + query.substring(1)).openConnection();
            conn.setRequestProperty("User-Agent", userAgent);
            if (secret != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(query.substring(1).getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Status codes of 400 and up are read from the error stream, so the XML error body
            // still reaches the status check.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            Element lfm = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            in.close();
            if (!"ok".equals(lfm.getAttribute("status"))) {
                throw new RuntimeException(lfm.getTextContent().trim());
            }
            for (Node n = lfm.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    return (Element) n;
                }
            }
            return null;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(method + ": " + e, e);
        }
    }
}
