package com.obriren.video_status.viewcomponent.strageedview;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes grid slots for a 3-column grid in a repeating pattern of 12: a 2x2 cell with two single
 * cells on its right, a row of three single cells, two single cells with a 2x2 cell on their right,
 * and another row of three single cells.
 */
public class DemoItemFactory {

    /**
     * Column (and row) span of each slot of the pattern.
     */
    private static final int[] PATTERN = {2, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1};

    /**
     * Running position across calls, so that one page continues the pattern where the last one
     * ended.
     */
    private static int currentOffset = 0;

    private DemoItemFactory() {
    }

    public static List<DemoItem> createItems(int count) {
        List<DemoItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // currentOffset is static and kept across calls: after createItems(12), createItems(5)
            // starts at position 12, so it begins with the 2x2 slot again.
            int position = currentOffset + i;
            int span = PATTERN[position % PATTERN.length];
            // The one span is used for both columns and rows, so every cell is square.
            items.add(new DemoItem(span, span, position));
        }
        currentOffset += count;
        return items;
    }
}
