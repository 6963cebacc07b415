package com.lorrirex.mupa.Model;

import java.util.Comparator;

/**
 * The TrackComparator class is used to sort TrackLists for ID.
 */
public class TrackComparator implements Comparator<Track> {
    @Override
    public int compare(Track lhs, Track rhs) {
        // Sorts by descending id, e.g. 7, 3, 0. Equal ids compare as 0, and no subtraction is
        // used, so it cannot overflow.
        return (lhs.getID() > rhs.getID() ? -1 : (lhs.getID() == rhs.getID() ? 0 : 1));
    }
}
