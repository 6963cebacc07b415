package com.lorrirex.mupa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lorrirex.mupa.Model.LastFmApiConnector;
import com.lorrirex.mupa.Model.Track;
import com.lorrirex.mupa.Model.TrackList;
import com.lorrirex.mupa.Model.WebServiceConnector;
import com.lorrirex.mupa.Model.YoutubeManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The connectors' own rules and error answers, against the stand-ins of their servers. */
public class ConnectorsTest extends AgainstStub {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void webServiceNeedsThreeSongsAndAnswersAnEmptyListWhenNothingMatches() {
        WebServiceConnector service = new WebServiceConnector(app);
        int device = service.getNewDeviceID();
        TrackList tracks = new TrackList();
        int unique = (int) (System.nanoTime() % 1000000000L);
        tracks.addTrack(new Track(unique + 1, "Unknown Song 1", "Nobody", "http://www.last.fm/1", null));
        tracks.addTrack(new Track(unique + 2, "Unknown Song 2", "Nobody", "http://www.last.fm/2", null));
        assertNull(service.getRecommendedSongs(tracks, device));
        tracks.addTrack(new Track(unique + 3, "Unknown Song 3", "Nobody", "http://www.last.fm/3", null));
        assertEquals(0, service.getRecommendedSongs(tracks, device).getSize());
    }

    @Test
    public void deviceIdIsAskedForOnceAndKeptInPreferences() {
        int device = new WebServiceConnector(app).getNewDeviceID();
        assertTrue(device > 0);
        assertEquals(device, app.getSharedPreferences("com.lorrirex.mupa.PREFERENCES", Context.MODE_PRIVATE)
                .getInt("device_id", 0));
        // The stand-in gives every request a new id, so the same id shows that none was asked for.
        assertEquals(device, new WebServiceConnector(app).getNewDeviceID());
    }

    @Test
    public void youTubeGivesTheBestHitFirstAndNullWithoutAny() {
        YoutubeManager youtube = new YoutubeManager();
        assertEquals("http://m.youtube.com/watch?v=v0000000303", youtube.getVideoURLOfFirstHit("Blue Smoke Nora Vance"));
        assertNull(youtube.getVideoURLOfFirstHit("Zebra Xylophone"));
    }

    @Test
    public void lastFmGivesIdZeroForAnUnknownSong() {
        LastFmApiConnector lastFm = new LastFmApiConnector(app);
        assertEquals(105, lastFm.getIDOfTrack(new Track("Don't Look Back", "Night Owls", "", null)));
        assertEquals(0, lastFm.getIDOfTrack(new Track("Blue Sky", "Nobody", "", null)));
    }
}
