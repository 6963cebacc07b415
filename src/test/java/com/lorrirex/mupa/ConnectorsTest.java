/*
 * Calls the server connectors directly on the test thread, with no screen involved, after
 * AgainstStub has made sure something serves port 80. Each test builds its input from Track and
 * TrackList objects, makes one connector call and checks the ids, lists or addresses that come
 * back, including the null, zero and empty answers.
 */
package com.lorrirex.mupa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /**
     * The Robolectric application is the Context the connectors need, and the device-id test reads
     * its shared preferences to see what WebServiceConnector stored.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void webServiceNeedsThreeSongsAndAnswersAnEmptyListWhenNothingMatches() {
        WebServiceConnector service = new WebServiceConnector(app);
        int device = service.getNewDeviceID();
        TrackList tracks = new TrackList();
        // A base taken from nanoTime makes these songs unlikely to match anything stored by
        // earlier runs, so nothing should be recommended. The remainder stays within one billion
        // either side of zero, so adding 3 can't overflow an int.
        int unique = (int) (System.nanoTime() % 1000000000L);
        tracks.addTrack(new Track(unique + 1, "Unknown Song 1", "Nobody", "http://www.last.fm/1", null));
        tracks.addTrack(new Track(unique + 2, "Unknown Song 2", "Nobody", "http://www.last.fm/2", null));
        // With only two songs the expected answer is null, not an empty list, so the request is
        // refused below three songs.
        assertNull(service.getRecommendedSongs(tracks, device));
        tracks.addTrack(new Track(unique + 3, "Unknown Song 3", "Nobody", "http://www.last.fm/3", null));
        // The third song makes the request valid, and then a request with no matches gives an
        // empty TrackList rather than null.
        assertEquals(0, service.getRecommendedSongs(tracks, device).getSize());
    }

    @Test
    public void deviceIdIsAskedForOnceAndKeptInPreferences() {
        int device = new WebServiceConnector(app).getNewDeviceID();
        assertTrue(device > 0);
        // The id is expected under device_id in this preferences file. Since 0 is the getInt
        // default and the id must be above 0, a missing key fails this assert.
        assertEquals(device, app.getSharedPreferences("com.lorrirex.mupa.PREFERENCES", Context.MODE_PRIVATE)
                .getInt("device_id", 0));
        // The stand-in gives every request a new id, so the same id shows that none was asked for.
        assertEquals(device, new WebServiceConnector(app).getNewDeviceID());
    }

    @Test
    public void youTubeGivesTheBestHitFirstAndNullWithoutAny() {
        YoutubeManager youtube = new YoutubeManager();
        // Only the first match of the VideoLink pattern on the result page is used, and it is
        // rebuilt on WebAddress, so this is the first hit of the search.
        assertEquals("http://m.youtube.com/watch?v=v0000000303", youtube.getVideoURLOfFirstHit("Blue Smoke Nora Vance"));
        // When the result page holds no watch link, getVideoURLOfFirstHit gives null.
        assertNull(youtube.getVideoURLOfFirstHit("Zebra Xylophone"));
    }

    @Test
    public void lastFmGivesIdZeroForAnUnknownSong() {
        LastFmApiConnector lastFm = new LastFmApiConnector(app);
        // A known name and artist gives that song's id, while an unknown pair is expected to give
        // 0.
        assertEquals(105, lastFm.getIDOfTrack(new Track("Don't Look Back", "Night Owls", "", null)));
        assertEquals(0, lastFm.getIDOfTrack(new Track("Blue Sky", "Nobody", "", null)));
    }

    @Test
    public void lastFmGetsNamesWithReservedCharactersWhole() {
        LastFmApiConnector lastFm = new LastFmApiConnector(app);
        // A raw '&' would split the query string, so these calls pass only if the names are
        // encoded whole.
        Track salt = new Track("Salt & Pepper", "Rosa & Finn", "", null);
        assertEquals(501, lastFm.getIDOfTrack(salt));
        assertEquals(1, lastFm.getTracksMatching("Salt & Pepper").getSize());
        TrackList input = new TrackList();
        input.addTrack(salt);
        // '%' is reserved too. For this pair of inputs the similar list is expected to hold just
        // one song.
        input.addTrack(new Track("100% Salt", "Nobody", "", null));
        TrackList similar = lastFm.getTracksSmilarToTracks(input);
        assertEquals(1, similar.getSize());
        assertEquals("Salt Flats", similar.getTrack(0).getName());
    }

    @Test
    public void webServiceSendsNamesWholeAndDropsEverySentSong() {
        WebServiceConnector service = new WebServiceConnector(app);
        // The service leaves out the sent ids; the app drops besides the songs with a sent name and
        // artist, here list 3's "Midnight Walk" and "Slow Rain", which it answers one after the other.
        TrackList tracks = new TrackList();
        tracks.addTrack(new Track(101, "Midnight Walk", "Leo Grant Trio", "http://www.last.fm/1", null));
        tracks.addTrack(new Track(201, "Slow Rain", "Leo Grant Trio", "http://www.last.fm/2", null));
        // A name holding '%' checks that names reach the web service whole as well.
        tracks.addTrack(new Track(203, "100% Pure", "Nobody", "http://www.last.fm/3", null));
        // The answer must keep other users' songs while it drops every song whose name and artist
        // were sent.
        TrackList found = service.getRecommendedSongs(tracks, service.getNewDeviceID());
        assertTrue(found.containsTrack(new Track("Red Sun", "The Pilots", "", null)));
        assertFalse(found.containsTrack(new Track("Midnight Walk", "Leo Grant Trio", "", null)));
        assertFalse(found.containsTrack(new Track("Slow Rain", "Leo Grant Trio", "", null)));
    }
}
