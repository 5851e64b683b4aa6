package com.obbelix.safepass.component.sdlv;

/**
 * One button of a row's slide menu; built with MenuItem.Builder.
 */
public class MenuItem {
    private final int mWidth;

    private MenuItem(Builder builder) {
        mWidth = builder.mWidth;
    }

    public static class Builder {
        private int mWidth;

        /**
         * Width of the button in pixels.
         */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
