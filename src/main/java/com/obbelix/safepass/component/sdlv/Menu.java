package com.obbelix.safepass.component.sdlv;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed at the right end of a SlideAndDragListView row when the row is slid to
 * the left. The row opens by the sum of the items' widths.
 */
public class Menu {
    private final boolean mOverSlide;
    private final List<MenuItem> mItems = new ArrayList<>();

    /**
     * @param overSlide true lets the row follow the finger past the buttons' width (it settles
     *                  back to that width on release); false stops it at that width
     */
    public Menu(boolean overSlide) {
        mOverSlide = overSlide;
    }

    public void addItem(MenuItem item) {
        mItems.add(item);
    }

    boolean isOverSlide() {
        return mOverSlide;
    }

    List<MenuItem> getItems() {
        return mItems;
    }

    /**
     * Sum of the items' widths in pixels: how far an open row is slid.
     */
    int getTotalWidth() {
        int width = 0;
        for (MenuItem item : mItems) {
            width += item.getWidth();
        }
        return width;
    }
}
