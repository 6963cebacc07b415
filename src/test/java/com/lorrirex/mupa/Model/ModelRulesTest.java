/*
 * Runs plain JUnit checks, with no Robolectric runner and no server, of the model rules the
 * screens rest on. A TrackList matches a song by name and artist alone, encodeURIComponent escapes
 * all but the unreserved characters, and TrackComparator orders tracks by descending id.
 */
package com.lorrirex.mupa.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/** The rules that the lists rest on: what counts as the same song, encoding and order. */
public class ModelRulesTest {

    @Test
    public void aTrackWithTheSameNameAndArtistIsTheSameSong() {
        TrackList list = new TrackList();
        list.addTrack(new Track(5, "Blue Sky", "The Pilots", "http://www.last.fm/music/a", null));
        list.addTrack(new Track(6, "Red Sun", "The Pilots", "http://www.last.fm/music/b", null));

        // The id and uri differ from the stored song, but the name and artist match, so the song
        // counts as contained.
        assertTrue(list.containsTrack(new Track("Blue Sky", "The Pilots", "other", null)));
        // The name and uri are the same but the artist differs, so this is another song, and the
        // uri plays no part.
        assertFalse(list.containsTrack(new Track("Blue Sky", "Night Owls", "http://www.last.fm/music/a", null)));
        // A name that is only a prefix doesn't match, because the comparison uses equals.
        assertFalse(list.containsTrack(new Track("Red", "The Pilots", "http://www.last.fm/music/b", null)));

        list.removeTrack(new Track("Blue Sky", "The Pilots", "other", null));
        assertEquals(1, list.getSize());
        assertEquals("Red Sun", list.getTrack(0).getName());
        // Removing an absent song leaves the list unchanged, because indexOfTrack gives -1.
        list.removeTrack(new Track("Gone", "Nobody", "", null));
        assertEquals(1, list.getSize());
    }

    @Test
    public void encodeURIComponentEscapesAllButTheUnreservedCharacters() {
        // The space becomes %20, and é becomes its two UTF-8 bytes, %C3%A9.
        assertEquals("http%3A%2F%2Fwww.last.fm%2Fmusic%2FA%20B%3Fx%3D1%26y%3D%C3%A9",
                EncodingUtil.encodeURIComponent("http://www.last.fm/music/A B?x=1&y=é"));
        assertEquals("Don't-Stop_(Live).!~*", EncodingUtil.encodeURIComponent("Don't-Stop_(Live).!~*"));
        // URLEncoder escapes an input '+' as %2B before '+' is replaced with %20, so it doesn't
        // turn into a space.
        assertEquals("%2B%23", EncodingUtil.encodeURIComponent("+#"));
    }

    @Test
    public void trackComparatorPutsTheHighestIdFirst() {
        TrackList list = new TrackList();
        list.addTrack(new Track(3, "A", "X", "", null));
        list.addTrack(new Track(0, "B", "X", "", null));
        list.addTrack(new Track(7, "C", "X", "", null));
        // Integer.MIN_VALUE must still sort last, which an order built by subtracting ids would
        // break through overflow.
        list.addTrack(new Track(Integer.MIN_VALUE, "D", "X", "", null));
        // getArrayList returns the list itself, so sorting it reorders the TrackList.
        Collections.sort(list.getArrayList(), new TrackComparator());
        assertEquals("C", list.getTrack(0).getName());
        assertEquals("A", list.getTrack(1).getName());
        assertEquals("B", list.getTrack(2).getName());
        assertEquals("D", list.getTrack(3).getName());
    }
}
