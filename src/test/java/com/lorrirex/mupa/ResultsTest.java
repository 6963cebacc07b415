/*
 * Drives the ShowResults screen under Robolectric, with AgainstStub running background tasks at
 * once against the stub server. open builds the screen from a TrackList under the FinalTrackList
 * extra and idles the main looper, so the tasks' results land in the two ScrollViews. The tests
 * then find rows by name through AgainstStub's helpers and check the recommendations, the empty
 * label, the covers, the YouTube dialog, research, restart and back.
 */
package com.lorrirex.mupa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrirex.mupa.Controllers.IntroInfo;
import com.lorrirex.mupa.Controllers.ShowResults;
import com.lorrirex.mupa.Controllers.UserMusicList;
import com.lorrirex.mupa.Model.Track;
import com.lorrirex.mupa.Model.TrackList;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The results screen against the stand-ins of the web service, Last.fm and YouTube. */
public class ResultsTest extends AgainstStub {

    static Track song(int id, String name, String artist) {
        // Each song gets a distinct uri built from its id, and no image.
        return new Track(id, name, artist, "http://www.last.fm/music/" + id, null);
    }

    static TrackList rockSongs() {
        TrackList tracks = new TrackList();
        tracks.addTrack(song(101, "Blue Sky", "The Pilots"));
        tracks.addTrack(song(102, "Red Sun", "The Pilots"));
        tracks.addTrack(song(103, "Stone Road", "Iron Valley"));
        return tracks;
    }

    /**
     * The idle after setup is needed because the tasks have already run on the test thread, but
     * their onPostExecute reaches the views only when the main looper runs.
     */
    static ShowResults open(TrackList tracks) {
        ShowResults results = Robolectric.buildActivity(ShowResults.class,
                new Intent().putExtra("FinalTrackList", tracks)).setup().get();
        idle();
        return results;
    }

    @Test
    public void threeSongsShowOtherUsersSongsAndLastFmsSimilarSongs() {
        ShowResults results = open(rockSongs());
        List<String> real = names(results, R.id.scrll_result_list);
        // Passing real.toString() as the message shows what the list held if the check fails.
        assertTrue(real.toString(), real.containsAll(Arrays.asList("Summer Lights", "Neon City", "Midnight Walk")));
        // Last.fm's similar songs leave out the user's own, also when two of them stand side by side.
        assertEquals(Arrays.asList("Thunder Line", "Don't Look Back"), names(results, R.id.scrll_smilar_list));
        // None of the user's own three songs may come back among the other users' songs.
        for (String own : Arrays.asList("Blue Sky", "Red Sun", "Stone Road")) assertFalse(real.contains(own));
        // The research button is enabled once loading has finished.
        assertTrue(results.findViewById(R.id.btn_research).isEnabled());
    }

    @Test
    public void songsNobodyElseListedShowWhyBothListsAreEmpty() {
        // A base taken from nanoTime keeps these ids apart from songs stored by earlier runs, so
        // no other user has listed them.
        long unique = System.nanoTime() % 1000000000L;
        TrackList tracks = new TrackList();
        for (int i = 1; i <= 3; i++) tracks.addTrack(song((int) unique + i, "Unknown Song " + i, "Nobody"));
        ShowResults results = open(tracks);
        // When a list is empty, its first child is a label, and both lists must show the same
        // text.
        assertEquals("No songs were found for your list.", label(results, R.id.scrll_result_list));
        assertEquals("No songs were found for your list.", label(results, R.id.scrll_smilar_list));
    }

    @Test
    public void aTappedResultAnsweredYesOpensItsFirstYouTubeVideo() {
        ShowResults results = open(rockSongs());
        View row = row(results, R.id.scrll_result_list, "Summer Lights");
        row.performClick();
        // After a no, the song's name keeps a black text color.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.lbl_track_name)).getCurrentTextColor());

        row.performClick();
        // Only the positive answer opens the browser, at the first video found for the tapped
        // song.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent browser = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.youtube.com/watch?v=v0000000201", browser.getDataString());
    }

    static ImageView cover(ShowResults results, int scrollViewId, String name) {
        return (ImageView) row(results, scrollViewId, name).findViewById(R.id.album_cover);
    }

    @Test
    public void eachResultWithAnImageShowsItsDownloadedCover() {
        ShowResults results = open(rockSongs());
        // A drawable on the ImageView shows that the downloaded bitmap was set, and a null
        // drawable means that row got no cover.
        assertNotNull(cover(results, R.id.scrll_result_list, "Summer Lights").getDrawable());
        assertNotNull(cover(results, R.id.scrll_smilar_list, "Thunder Line").getDrawable());
        assertNull(cover(results, R.id.scrll_smilar_list, "Don't Look Back").getDrawable());
    }

    @Test
    public void researchFetchesAgainAndRestartOpensTheStartScreen() {
        ShowResults results = open(rockSongs());
        View before = row(results, R.id.scrll_smilar_list, "Thunder Line");
        results.findViewById(R.id.btn_research).performClick();
        // The button is disabled while the research is pending, and its tasks deliver only once
        // the looper idles.
        assertFalse(results.findViewById(R.id.btn_redo).isEnabled());
        idle();
        assertTrue(results.findViewById(R.id.btn_redo).isEnabled());
        // A different row object shows that the list was rebuilt rather than kept.
        assertNotSame(before, row(results, R.id.scrll_smilar_list, "Thunder Line"));

        results.findViewById(R.id.btn_redo).performClick();
        assertEquals(IntroInfo.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        // Restart also finishes this screen as it opens the start screen.
        assertTrue(results.isFinishing());
    }

    @Test
    public void backOpensTheUserListShowingTheSameSongs() {
        ShowResults results = open(rockSongs());
        results.onBackPressed();
        Intent back = shadowOf(results).getNextStartedActivity();
        assertEquals(UserMusicList.class.getName(), back.getComponent().getClassName());
        // The back intent is used to build UserMusicList, so the rows show the songs it carried.
        UserMusicList list = Robolectric.buildActivity(UserMusicList.class, back).setup().get();
        // The web service's request ordered the list by descending id.
        assertEquals(Arrays.asList("Stone Road", "Red Sun", "Blue Sky"), names(list, R.id.sv_music_list));
    }
}
