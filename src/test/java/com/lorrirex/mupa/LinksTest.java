/*
 * Checks the Last.fm and YouTube logos on three screens. A tap on a logo opens a dialog, and its
 * positive button starts a browser intent only while a network is active. answerYes runs the tap,
 * the answer and the capture of the intent for every case, and the offline test clears the network
 * before any tap.
 */
package com.lorrirex.mupa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorrirex.mupa.Controllers.MusicSelect;
import com.lorrirex.mupa.Controllers.ShowResults;
import com.lorrirex.mupa.Controllers.UserMusicList;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Last.fm and YouTube logos of the list, search and results screens. */
public class LinksTest extends AgainstStub {

    /**
     * Each test gets a fresh screen of each kind. The results screen is opened with rockSongs and
     * has already idled, so its lists are loaded.
     */
    List<Activity> screens() {
        return Arrays.asList(
                Robolectric.buildActivity(UserMusicList.class).setup().get(),
                Robolectric.buildActivity(MusicSelect.class).setup().get(),
                ResultsTest.open(ResultsTest.rockSongs()));
    }

    static Intent answerYes(Activity screen, int logoId) {
        screen.findViewById(logoId).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Null here means that answering yes started no activity.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void logosAnsweredYesOpenTheirSitesInABrowser() {
        for (Activity screen : screens()) {
            Intent browser = answerYes(screen, R.id.img_last_fm);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://www.last.fm", browser.getDataString());
        }
        // The YouTube logo is checked on the results screen alone.
        Intent browser = answerYes(ResultsTest.open(ResultsTest.rockSongs()), R.id.img_youtube);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.youtube.com/", browser.getDataString());
    }

    @Test
    public void logosGiveTheToastWhenOffline() {
        List<Activity> screens = screens();
        ConnectivityManager connectivity = (ConnectivityManager) screens.get(0).getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network once, before any tap, covers every screen in the list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Activity screen : screens) {
            assertNull(answerYes(screen, R.id.img_last_fm));
            assertEquals("No internet connection.", toast());
        }
        // screens.get(2) is the results screen, the one whose YouTube logo is tapped.
        assertNull(answerYes(screens.get(2), R.id.img_youtube));
        assertEquals("No internet connection.", toast());
    }
}
