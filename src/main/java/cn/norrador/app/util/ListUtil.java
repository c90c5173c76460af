/*
 * List helpers: string split and join through Guava, list-to-array copy, fixed-size chunking and
 * bounds-clamped element access.
 */
package cn.norrador.app.util;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    public static List<String> splitToList(String source, String separator) {
        // Empty pieces are dropped, so "a,,b" split on "," gives [a, b]; copying into an ArrayList
        // makes the result modifiable.
        return new ArrayList<>(Splitter.on(separator).omitEmptyStrings().splitToList(source));
    }

    public static String joinList(List<?> list, String separator) {
        return Joiner.on(separator).join(list);
    }

    public static String[] toStringArray(List<String> list) {
        String[] result = new String[list.size()];
        // The array is presized to the list, so toArray fills it in place and its return value is
        // not needed.
        list.toArray(result);
        return result;
    }


    /**
     * Chunks are subList views of originalList, not copies, and a partitionSize of 0 throws
     * ArithmeticException. Example: 7 items with size 3 gives part 1, temp 2 and 3 chunks covering
     * [0,3), [3,6) and [6,7).
     */
    public static <T> List<List<T>> partitionList(List<T> originalList, int partitionSize) {
        int part = originalList.size() % partitionSize;
        int temp = originalList.size() / partitionSize;
        int size = part == 0 ? temp : temp + 1;
        int start, end;
        List<List<T>> partitionedList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (part != 0) {
                if (i >= temp) {
                    start = i * partitionSize;
                    end = start + part;
                } else {
                    start = i * partitionSize;
                    end = (i + 1) * partitionSize;
                }
            } else {
                start = i * partitionSize;
                end = (i + 1) * partitionSize;
            }
            partitionedList.add(originalList.subList(start, end));
        }
        return partitionedList;
    }


    public static <T> T getClampedElement(final List<T> list, final int index) {
        if (list == null) return null;
        if (list.isEmpty()) return null;

        // Out-of-range indexes clamp to the ends: with 3 items, -5 returns item 0 and 10 returns
        // item 2.
        if (index < 0) {
            return list.get(0);
        } else if (index >= list.size()) {
            return list.get(list.size() - 1);
        } else {
            return list.get(index);
        }
    }
}
