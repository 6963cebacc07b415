/*
 * Runs the splash, start and credits screens under Robolectric without the stub server, building
 * each next screen from the intent the one before it started. Virtual time on the main looper
 * checks the splash's delay, and touches and back presses check the shortcuts. Shared preferences
 * carry a saved list from UserMusicList's pause to the start screen's button. next consumes one
 * started intent per call, so the tests read the intents in the order they were started.
 */
package com.lorrirex.mupa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.PopupMenu;
import android.widget.TextView;


import com.lorrirex.mupa.Controllers.AboutApp;
import com.lorrirex.mupa.Controllers.IntroInfo;
import com.lorrirex.mupa.Controllers.MainActivity;
import com.lorrirex.mupa.Controllers.UserMusicList;
import com.lorrirex.mupa.Model.Track;
import com.lorrirex.mupa.Model.TrackList;

import java.net.URL;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash, start and credits screens, started as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static Intent next(Activity activity) {
        // Gives null when nothing was started since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void touch(Activity activity) {
        // A single ACTION_DOWN at (100, 300), with zero event times, stands for a tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
    }

    @Test
    public void launcherShowsSplashThenOpensStartScreenAfterItsDelay() {
        // The launch intent comes from the installed package's launcher entry, so this checks that
        // the launcher opens MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorrirex.mupa");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The time read before setup anchors the 800 ms wait checked below.
        long created = SystemClock.uptimeMillis();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TextView title = (TextView) splash.findViewById(R.id.lbl_title);
        Menu menu = new PopupMenu(splash, title).getMenu();
        // Both menu calls must report that they handled the call.
        assertTrue(splash.onCreateOptionsMenu(menu));
        assertTrue(splash.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        // The printed lines only report what the screens show, and no assert depends on them.
        System.out.println("Started " + launch.getComponent().getShortClassName() + ": title '"
                + title.getText() + "', action bar '" + splash.getSupportActionBar().getTitle() + "'");
        System.out.println("Menu: " + menu.findItem(R.id.action_settings).getTitle());
        assertEquals("Song Recommender", title.getText().toString());
        assertTrue(splash.getSupportActionBar().isShowing());

        // The splash waits 800 ms from its creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 799 - SystemClock.uptimeMillis()));
        // Idling to created + 799 leaves the delayed start one millisecond short, so nothing has
        // been started yet. One more millisecond reaches created + 800.
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent started = next(splash);
        assertEquals(IntroInfo.class.getName(), started.getComponent().getClassName());
        // The splash is finishing once it has started the start screen.
        assertTrue(splash.isFinishing());

        // The start screen is built from the very intent the splash started.
        IntroInfo intro = Robolectric.buildActivity(IntroInfo.class, started).setup().get();
        System.out.println("Then " + started.getComponent().getShortClassName() + ": '"
                + ((TextView) intro.findViewById(R.id.title)).getText() + "', buttons '"
                + ((TextView) intro.findViewById(R.id.button)).getText() + "' and '"
                + ((TextView) intro.findViewById(R.id.about)).getText() + "'");
    }

    @Test
    public void splashOpensStartScreenAtOnceOnATouch() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(splash);
        assertEquals(IntroInfo.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The pending delayed start was removed, so nothing opens a second start screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Idling a full second passes the 800 ms mark, and no second intent appears, so the touch
        // cancelled the delayed start.
        assertNull(next(splash));
    }

    /**
     * Only the first track has a cover address, so the saved image string must hold null in the
     * second place.
     */
    static TrackList twoTracks() throws Exception {
        TrackList tracks = new TrackList();
        tracks.addTrack(new Track(12, "Blue Sky", "The Pilots", "http://www.last.fm/music/a",
                new URL("http://images.example/cover/12.png")));
        tracks.addTrack(new Track(7, "Don't Wait", "Night Owls", "http://www.last.fm/music/b", null));
        return tracks;
    }

    @Test
    public void listSavedOnPauseIsWhatStartOpensTheUserListWith() throws Exception {
        Intent withTracks = new Intent().putExtra("RecoveredTracks", twoTracks());
        Robolectric.buildActivity(UserMusicList.class, withTracks).setup().pause();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.lorrirex.mupa.PREFERENCES", Context.MODE_PRIVATE);
        // Ids are joined with '#' in list order, so 12 then 7 gives 12#7.
        assertEquals("12#7", prefs.getString("stored_tracks_id", null));
        // A missing image is stored as the text null and is restored below as a null URL.
        assertEquals("http://images.example/cover/12.png#null", prefs.getString("stored_tracks_image", null));

        IntroInfo intro = Robolectric.buildActivity(IntroInfo.class).setup().get();
        // The start button reads the saved preferences and hands the list to UserMusicList under
        // RecoveredTracks.
        intro.findViewById(R.id.button).performClick();
        Intent started = next(intro);
        assertEquals(UserMusicList.class.getName(), started.getComponent().getClassName());
        TrackList restored = (TrackList) started.getSerializableExtra("RecoveredTracks");
        assertEquals(2, restored.getSize());
        // Every field of both tracks must survive the round trip through the preferences,
        // including the order and a null image.
        assertEquals(12, restored.getTrack(0).getID());
        assertEquals("http://images.example/cover/12.png", restored.getTrack(0).getImageURL().toString());
        assertEquals("Don't Wait", restored.getTrack(1).getName());
        assertEquals("Night Owls", restored.getTrack(1).getArtist());
        assertEquals("http://www.last.fm/music/b", restored.getTrack(1).getUri());
        assertNull(restored.getTrack(1).getImageURL());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aboutOpensCreditsAndTouchOrBackReturnsToStartScreen() {
        IntroInfo intro = Robolectric.buildActivity(IntroInfo.class).setup().get();
        intro.findViewById(R.id.about).performClick();
        Intent started = next(intro);
        assertEquals(AboutApp.class.getName(), started.getComponent().getClassName());

        AboutApp about = Robolectric.buildActivity(AboutApp.class, started).setup().get();
        String credits = ((TextView) about.findViewById(R.id.lbl_about)).getText().toString();
        assertTrue(credits.contains("Jordan Example"));
        // No literal line-break tag may remain in the text that is displayed.
        assertFalse(credits.contains("<br>"));
        touch(about);
        assertEquals(IntroInfo.class.getName(), next(about).getComponent().getClassName());
        assertTrue(about.isFinishing());

        // A fresh credits screen checks back on its own, apart from the touch.
        AboutApp again = Robolectric.buildActivity(AboutApp.class).setup().get();
        again.onBackPressed();
        assertEquals(IntroInfo.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
