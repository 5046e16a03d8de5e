/*
 * Generic list helpers that test each item with an ItemMatcher: filter collects every match in
 * order, and find returns the first one.
 */
package app.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public interface ItemMatcher<T> {
        boolean matches(T item);
    }

    // Method to filter a list based on the matcher
    public static <T> List<T> filter(List<T> data, ItemMatcher<T> compareI) {
        // Builds a new list and leaves the input unchanged; if nothing matches, the result is
        // empty.
        List<T> list = new ArrayList<>();
        for (T t : data) {
            if (compareI.matches(t)) {
                list.add(t);
            }
        }
        return list;
    }

    public static <T> T find(List<T> data, ItemMatcher<T> compareI) {
        for (T t : data) {
            if (compareI.matches(t)) {
                return t;
            }
        }
        // Null means no match, but it is also returned when the matching item is itself null.
        return null;
    }
}
