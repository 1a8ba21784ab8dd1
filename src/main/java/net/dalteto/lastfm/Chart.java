package net.dalteto.lastfm;

import java.util.Collection;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * A weekly chart: its entries, most played first.
 */
public class Chart<T> extends PaginatedResult<T> {

    Chart(Element list, String tag, Function<Element, T> item) {
        super(list, tag, item);
    }

    public Collection<T> getEntries() {
        return getPageResults();
    }
}
