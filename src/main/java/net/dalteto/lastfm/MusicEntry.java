/*
 * Holds the fields common to parsed entries, along with the static DOM helpers the other classes
 * use to read responses. The constructor reads its values once from the element's direct children
 * through child, text and number. Subclasses therefore call super(e) first and then read their own
 * fields with the same helpers.
 */
package net.dalteto.lastfm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The fields artists, albums, tracks and tags share, read from one item of a response.
 */
public abstract class MusicEntry {
    private final String name;
    private final String url;
    private final int playcount;
    private final int listeners;
    private final int userPlaycount;
    private final boolean streamable;
    private final Map<ImageSize, String> images = new EnumMap<ImageSize, String>(ImageSize.class);

    protected MusicEntry(Element e) {
        name = text(e, "name");
        url = text(e, "url");
        // artist.getInfo keeps its numbers in <stats>
        Element stats = child(e, "stats") != null ? child(e, "stats") : e;
        playcount = number(stats, "playcount");
        listeners = number(stats, "listeners");
        userPlaycount = number(stats, "userplaycount");
        streamable = "1".equals(text(e, "streamable"));
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals("image")) {
                // The upper-cased size attribute must name an ImageSize constant, or valueOf
                // throws IllegalArgumentException; a second image of the same size replaces the
                // first.
                images.put(ImageSize.valueOf(((Element) n).getAttribute("size").toUpperCase()), n.getTextContent());
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getPlaycount() {
        return playcount;
    }

    public int getListeners() {
        return listeners;
    }

    public int getUserPlaycount() {
        return userPlaycount;
    }

    public boolean isStreamable() {
        return streamable;
    }

    public String getImageURL(ImageSize size) {
        return images.get(size);
    }

    /**
     * Only direct children are searched and the first match wins; returns null when there is none.
     */
    static Element child(Element e, String tag) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(tag)) {
                return (Element) n;
            }
        }
        return null;
    }

    static String text(Element e, String tag) {
        Element c = child(e, tag);
        return c == null ? null : c.getTextContent().trim();
    }

    static int number(Element e, String tag) {
        String s = text(e, tag);
        // Absent or empty text yields 0; other text that is not an integer throws
        // NumberFormatException.
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    // an artist or album given as text or as an element with a name or title inside
    static String nameOf(Element e, String tag) {
        Element c = child(e, tag);
        if (c != null && child(c, "name") != null) {
            return text(c, "name");
        }
        return c != null && child(c, "title") != null ? text(c, "title") : text(e, tag);
    }

    // the names of the tags in a tags list
    static Collection<String> names(Element tags) {
        Collection<String> names = new ArrayList<String>();
        // getElementsByTagName also finds <tag> elements nested deeper than the direct children.
        for (Tag tag : new PaginatedResult<Tag>(tags, "tag", Tag::new).getPageResults()) {
            names.add(tag.getName());
        }
        return names;
    }
}
