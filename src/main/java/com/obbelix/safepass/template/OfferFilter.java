/*
 * Holds selected tag strings and an all flag for filtering offers.
 */
package com.obbelix.safepass.template;

import java.io.Serializable;
import java.util.ArrayList;

public class OfferFilter implements Serializable {
    public ArrayList<String> mSelectedTag;
    public boolean all;
}
