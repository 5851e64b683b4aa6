package com.obbelix.safepass.component.sdlv;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a SlideAndDragListView row would reveal when slid; it keeps what it is given.
 */
public class Menu {
    private final boolean mOverSlide;
    private final List<MenuItem> mItems = new ArrayList<>();

    public Menu(boolean overSlide) {
        mOverSlide = overSlide;
    }

    public void addItem(MenuItem item) {
        mItems.add(item);
    }
}
