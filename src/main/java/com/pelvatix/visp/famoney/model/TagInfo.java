package com.pelvatix.visp.famoney.model;

import java.util.ArrayList;

/**
 * Set as the tag of the network snackbar's action: names the loads ("Account", "Profile", …)
 * that failed, so the retry repeats just those.
 */
public class TagInfo {
    private ArrayList<String> mTags = new ArrayList<>();

    public ArrayList<String> getTags() {
        return mTags;
    }

    public void setTags(ArrayList<String> tags) {
        this.mTags = tags;
    }
}
