/*
 * Drives MusicSelect's song search against the stub server. open passes how many songs may still
 * be added along with the current list. search types a name, taps search and idles, so the matches
 * reach sv_Results as rows. Tapping rows adds picks until the remaining count is reached, and then
 * the screen finishes with RESULT_OK and a NewTrackList extra. Back returns the picks made so far,
 * or RESULT_CANCELED when there are none.
 */
package com.lorrirex.mupa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.lorrirex.mupa.Controllers.MusicSelect;
import com.lorrirex.mupa.Model.Track;
import com.lorrirex.mupa.Model.TrackList;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Song search in MusicSelect against the stand-in of Last.fm. */
public class SearchTest extends AgainstStub {

    static MusicSelect open(int remaining, TrackList current) {
        Intent intent = new Intent().putExtra("RemainingSongs", remaining).putExtra("CurrentTrackList", current);
        return Robolectric.buildActivity(MusicSelect.class, intent).setup().get();
    }

    static void search(MusicSelect select, String name) {
        ((EditText) select.findViewById(R.id.txt_MusicName)).setText(name);
        select.findViewById(R.id.btn_Search).performClick();
        // The search task has already run, but its rows appear only after the main looper idles.
        idle();
    }

    @Test
    public void searchListsMatchesAndATapReturnsTheSongWithItsId() {
        MusicSelect select = open(1, new TrackList());
        search(select, "blue");
        // The rows keep the order of the search answer.
        assertEquals(Arrays.asList("Blue Sky", "Blue Eyes", "Blue Smoke"), names(select, R.id.sv_Results));

        row(select, R.id.sv_Results, "Blue Smoke").performClick();
        // Idling runs whatever the tap posted before the result is read.
        idle();
        ShadowActivity shadow = shadowOf(select);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        TrackList picked = (TrackList) shadow.getResultIntent().getSerializableExtra("NewTrackList");
        assertEquals(1, picked.getSize());
        assertEquals("Nora Vance", picked.getTrack(0).getArtist());
        // The picked song carries its id, 303 here, not a blank one.
        assertEquals(303, picked.getTrack(0).getID());
    }

    @Test
    public void picksStayUntilRemainingSongsAreAddedAndADuplicateIsRefused() {
        TrackList current = new TrackList();
        current.addTrack(new Track(101, "Blue Sky", "The Pilots", "http://www.last.fm/music/a", null));
        MusicSelect select = open(3, current);
        search(select, "blue");
        // Blue Sky is already in the current list by name and artist, so the pick is refused with
        // a toast.
        row(select, R.id.sv_Results, "Blue Sky").performClick();
        idle();
        assertEquals("This song is already in your list.", toast());
        row(select, R.id.sv_Results, "Blue Eyes").performClick();
        idle();
        assertEquals("Blue Eyes was added.", toast());
        // Only one of the three remaining songs has been added, so the screen stays open.
        assertFalse(select.isFinishing());

        select.onBackPressed();
        TrackList picked = (TrackList) shadowOf(select).getResultIntent().getSerializableExtra("NewTrackList");
        assertEquals(1, picked.getSize());
        // Only the new pick comes back, not the songs passed in, and 205 is its id.
        assertEquals(205, picked.getTrack(0).getID());

        MusicSelect nothing = open(3, current);
        nothing.onBackPressed();
        // With no pick, back cancels rather than returning an empty list.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nothing).getResultCode());
    }

    @Test
    public void badInputNoMatchAndNoConnectionEachGiveTheirToast() {
        MusicSelect select = open(2, new TrackList());
        search(select, "");
        // An empty name is refused with its own toast.
        assertEquals("Please type a song name.", toast());
        search(select, "AC/DC");
        // '/' is outside the allowed characters, so this input gets the character toast.
        assertEquals("Use only letters, digits, spaces and apostrophes.", toast());
        search(select, "Zebra Xylophone");
        assertEquals("No matching song was found.", toast());
        // After a search with no matches, sv_Results holds no child at all.
        assertEquals(0, ((ScrollView) select.findViewById(R.id.sv_Results)).getChildCount());

        ConnectivityManager connectivity = (ConnectivityManager) select.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The apostrophe is allowed, so this search passes the input checks and fails only on the
        // connection.
        search(select, "Don't Look Back");
        assertEquals("No internet connection.", toast());
    }
}
