package com.pelvatix.visp.famoney.model;

/**
 * A section title in the mixed lists of the stats and chore-idea screens; adapters tell it from
 * the rows with instanceof.
 */
public class Header extends Category {
    private String mHeader;
    private int mImage;
    private int mColor;

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String header) {
        this.mHeader = header;
    }

    public int getImage() {
        return mImage;
    }

    public void setImage(int image) {
        this.mImage = image;
    }

    public int getColor() {
        return mColor;
    }
}
