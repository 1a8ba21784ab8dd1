/*
 * Turns a list element into one page of items by applying the given factory to each matching
 * element and reading the page count from an attribute.
 */
package net.dalteto.lastfm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One page of a list response: the items named tag below the list element, and its totalPages.
 */
public class PaginatedResult<T> {
    private final Collection<T> pageResults = new ArrayList<T>();
    private final int totalPages;

    PaginatedResult(Element list, String tag, Function<Element, T> item) {
        // Matches descendants at any depth, in document order.
        NodeList items = list.getElementsByTagName(tag);
        for (int i = 0; i < items.getLength(); i++) {
            pageResults.add(item.apply((Element) items.item(i)));
        }
        String total = list.getAttribute("totalPages");
        // An absent attribute reads as an empty string, which gives one page.
        totalPages = total.isEmpty() ? 1 : Integer.parseInt(total);
    }

    public Collection<T> getPageResults() {
        return pageResults;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
