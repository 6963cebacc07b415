package com.lorrirex.mupa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.mupa.Controllers.IntroInfo;
import com.lorrirex.mupa.Controllers.MusicSelect;
import com.lorrirex.mupa.Controllers.ShowResults;
import com.lorrirex.mupa.Controllers.UserMusicList;
import com.lorrirex.mupa.Model.Track;
import com.lorrirex.mupa.Model.TrackList;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The user's list in UserMusicList. */
public class UserListTest extends AgainstStub {

    static TrackList songs(int count) {
        TrackList tracks = new TrackList();
        for (int i = 1; i <= count; i++) {
            tracks.addTrack(new Track(i, "Song " + i, "Artist " + i, "http://www.last.fm/music/" + i, null));
        }
        return tracks;
    }

    static UserMusicList open(TrackList tracks) {
        return Robolectric.buildActivity(UserMusicList.class, new Intent().putExtra("RecoveredTracks", tracks)).setup().get();
    }

    @Test
    public void addOpensTheSearchWithTheRemainingCountOrGivesTheToastAtTenSongs() {
        UserMusicList list = open(songs(7));
        list.findViewById(R.id.btn_add).performClick();
        Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MusicSelect.class.getName(), search.getComponent().getClassName());
        assertEquals(3, search.getIntExtra("RemainingSongs", 0));
        assertEquals(7, ((TrackList) search.getSerializableExtra("CurrentTrackList")).getSize());

        UserMusicList full = open(songs(10));
        full.findViewById(R.id.btn_add).performClick();
        assertNull(shadowOf(full).getNextStartedActivityForResult());
        assertEquals("Your list already holds the maximum number of songs.", toast());
    }

    @Test
    public void aTappedRowIsDeletedOnYesAndKeepsItsPlaceOnNo() {
        UserMusicList list = open(songs(3));
        View row = row(list, R.id.sv_music_list, "Song 2");
        row.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Song 1", "Song 2", "Song 3"), names(list, R.id.sv_music_list));
        assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.lbl_artist_name)).getCurrentTextColor());

        row.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Song 1", "Song 3"), names(list, R.id.sv_music_list));
    }

    @Test
    public void resetEmptiesTheListOnYesAndAnEmptyListGivesTheToast() {
        UserMusicList list = open(songs(2));
        list.findViewById(R.id.btn_reset).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.emptyList(), names(list, R.id.sv_music_list));
        assertEquals("There is no song in your list yet.", label(list, R.id.sv_music_list));

        list.findViewById(R.id.btn_reset).performClick();
        assertEquals("The list is already empty.", toast());
    }

    @Test
    public void continueOpensTheResultsOnlyFromThreeSongsOn() {
        UserMusicList two = open(songs(2));
        two.findViewById(R.id.btn_continue).performClick();
        assertNull(shadowOf(two).getNextStartedActivity());
        assertEquals("Add at least 3 songs to go on.", toast());

        UserMusicList three = open(songs(3));
        three.findViewById(R.id.btn_continue).performClick();
        Intent results = shadowOf(three).getNextStartedActivity();
        assertEquals(ShowResults.class.getName(), results.getComponent().getClassName());
        assertEquals(3, ((TrackList) results.getSerializableExtra("FinalTrackList")).getSize());
        assertTrue(three.isFinishing());
    }

    @Test
    public void returnedSongsAreAddedWithoutTheDuplicates() {
        UserMusicList list = open(songs(2));
        list.findViewById(R.id.btn_add).performClick();
        Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
        TrackList picked = songs(3);
        picked.removeTrack(0);
        shadowOf(list).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("NewTrackList", picked));
        assertEquals(Arrays.asList("Song 1", "Song 2", "Song 3"), names(list, R.id.sv_music_list));
        assertEquals("1 song(s) added.", toast());

        shadowOf(list).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("NewTrackList", songs(1)));
        assertEquals("This song is already in your list.", toast());
        shadowOf(list).receiveResult(search, Activity.RESULT_CANCELED, null);
        assertEquals("No song was added.", toast());
        assertEquals(3, names(list, R.id.sv_music_list).size());
    }

    @Test
    public void backSavesTheListAndGoesToTheStartScreen() {
        UserMusicList list = open(songs(2));
        list.onBackPressed();
        assertEquals(IntroInfo.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Song 1#Song 2", RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.lorrirex.mupa.PREFERENCES", Context.MODE_PRIVATE)
                .getString("stored_tracks_name", null));

        // An emptied list leaves nothing behind for the start screen to bring back.
        UserMusicList emptied = open(songs(2));
        emptied.findViewById(R.id.btn_reset).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        emptied.onBackPressed();
        IntroInfo intro = Robolectric.setupActivity(IntroInfo.class);
        intro.findViewById(R.id.button).performClick();
        assertNull(shadowOf(intro).getNextStartedActivity().getSerializableExtra("RecoveredTracks"));
    }
}
