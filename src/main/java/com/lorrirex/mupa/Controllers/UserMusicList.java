package com.lorrirex.mupa.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.mupa.Model.LastFmApiConnector;
import com.lorrirex.mupa.Model.Track;
import com.lorrirex.mupa.Model.TrackList;
import com.lorrirex.mupa.R;

/**
 * This activity controls the added tracks, that user will use for playlist
 * creation.
 */
public class UserMusicList extends Activity {

    LinearLayout linearLayout;
    TextView lbl_no_song;

    Button addMusic;
    Button nextStep;
    Button resetList;
    ScrollView scrollView;

    Track selectedTrack;
    TrackList trackList;
    Context context;

    final int NEW_MUSIC_REQUEST_ID = 1;

    /** Maximum number of songs that can be added to the list */
    final int MAX_SONG_LIMIT = 10;

    // Link to Last.fm
    final String lastFMURL = "http://www.last.fm";

    View clickedView;
    DialogInterface.OnClickListener dialogClickListener;
    DialogInterface.OnClickListener dialogClickListenerDeleteList;
    View.OnClickListener listener;

    DialogInterface.OnClickListener dialogClickListenerLastFM;
    View.OnClickListener listenerLastFm;

    ImageView img_lastFM;

    LastFmApiConnector lastFmApiConnector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_music_user);

        initializeObjects();

        // Listener for adding new track.
        addMusic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // if number of added songs has reached the limit, cancel
                // operation, otherwise go action to add songs
                if (trackList.getSize() >= MAX_SONG_LIMIT) {
                    Toast.makeText(
                            UserMusicList.this,
                            getResources().getString(
                                    R.string.max_number_of_songs_reached),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Create intent for adding songs.
                    Intent addSongIntent = new Intent(UserMusicList.this,
                            MusicSelect.class);

                    // Put required data to intent
                    addSongIntent.putExtra("RemainingSongs", MAX_SONG_LIMIT
                            - trackList.getSize());
                    // RemainingSongs, put just above, is MAX_SONG_LIMIT minus the current size,
                    // e.g. 7 added tracks leave 3.
                    addSongIntent.putExtra("CurrentTrackList", trackList);

                    // Start new activity for result, refer to onActivityResult
                    // for final step.
                    startActivityForResult(addSongIntent,
                            NEW_MUSIC_REQUEST_ID);
                }
            }
        });

        // Proceed to next step
        nextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If minimum number of songs (R.integer.min_input) added,
                // proceed to next step. Otherwise warn user.
                if (trackList.getSize() < getResources().getInteger(
                        R.integer.min_input)) {
                    Toast.makeText(UserMusicList.this, getResources().getString(R.string.too_few_songs), Toast.LENGTH_LONG)
                            .show();
                } else {
                    // Create new intent for next step.
                    Intent nextIntent = new Intent(context, ShowResults.class);
                    // Put required data into this intent.
                    nextIntent.putExtra("FinalTrackList", trackList);
                    startActivity(nextIntent);
                    // finish removes this screen from the back stack, so going back from
                    // ShowResults does not return here.
                    finish();
                }
            }
        });

        // Reset added songs
        resetList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Check whether there is any item in list
                if (trackList.getSize() < 1) {
                    Toast.makeText(UserMusicList.this, getResources().getString(R.string.no_item_in_list), Toast.LENGTH_SHORT).show();
                } else {
                    // Start dialog to get confirmation before deleting.
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserMusicList.this);
                    builder.setMessage(getResources().getString(R.string.delete_song_list))
                            .setPositiveButton(getResources().getString(R.string.yes), dialogClickListenerDeleteList)
                            .setNegativeButton(getResources().getString(R.string.no), dialogClickListenerDeleteList).show();
                }
            }
        });

        // This runs after initializeObjects because the rows it builds are given the listener
        // created there, and lbl_no_song must already exist for the empty case.
        updateUI();
    }

    /**
     * Initializes the objects to be used in this class
     */
    private void initializeObjects() {
        context = this;

        lastFmApiConnector = new LastFmApiConnector(this);

        // check if there is a recovered list passed with the intent,
        // otherwise initialize new.
        if (getIntent().getSerializableExtra("RecoveredTracks") != null) {
            // A list passed back in by the caller is restored, so earlier selections survive a
            // return to this screen.
            trackList = (TrackList) getIntent().getSerializableExtra(
                    "RecoveredTracks");
        } else {
            trackList = new TrackList();
        }

        scrollView = (ScrollView) findViewById(R.id.sv_music_list);

        addMusic = (Button) findViewById(R.id.btn_add);
        nextStep = (Button) findViewById(R.id.btn_continue);
        resetList = (Button) findViewById(R.id.btn_reset);

        // Get reference to explanation label
        TextView lbl_explanation = (TextView) findViewById(R.id.lbl_explanation);

        // Create typefaces to be used
        Typeface centuryGothic = Typeface.createFromAsset(getAssets(),
                "century_gothic.ttf");
        Typeface centuryGothicBold = Typeface.createFromAsset(getAssets(),
                "century_gothic_bold.ttf");

        // Set fonts for all buttons and explanation labels according to button
        // role
        addMusic.setTypeface(centuryGothicBold);
        nextStep.setTypeface(centuryGothicBold);
        resetList.setTypeface(centuryGothic);
        lbl_explanation.setTypeface(centuryGothic);

        // Create a vertical layout
        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Default view when there is no song in added list
        lbl_no_song = new TextView(this);
        lbl_no_song.setText(getResources().getString(R.string.no_song_in_list));
        lbl_no_song.setTypeface(centuryGothic);

        // Add the item to view
        linearLayout.addView(lbl_no_song);

        // Add this item to scroll view
        scrollView.addView(linearLayout);

        // When layout of a track is clicked, it's text color changes
        // indicating that it will be deleted. This listener deletes the track
        // on yes, or undoes the color change on no.
        dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // updateUI rebuilds every row, so the red highlight on the deleted row
                    // disappears without resetting its colors.
                    case DialogInterface.BUTTON_POSITIVE:
                        // If user clicks yes, delete from list and update ui.
                        trackList.removeTrack(selectedTrack);
                        updateUI();
                        break;
                    // clickedView is the row saved by the row click listener just before this
                    // dialog was shown.
                    case DialogInterface.BUTTON_NEGATIVE:
                        // If user clicks no, undo the selection by resetting
                        // the text colors.
                        TextView lbl_name = (TextView) clickedView
                                .findViewById(R.id.lbl_track_name);
                        TextView lbl_artist = (TextView) clickedView
                                .findViewById(R.id.lbl_artist_name);
                        lbl_name.setTextColor(Color.BLACK);
                        lbl_artist.setTextColor(Color.BLACK);
                        break;
                }
            }
        };

        // This listener is for resetting whole list, if user decides to confirm
        // delete.
        dialogClickListenerDeleteList = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Create a new track list and update UI accordingly.
                        trackList = new TrackList();
                        updateUI();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        // Create a listener for track layouts in this activity. When one is
        // clicked, update colors and start alert to confirm deletion.
        listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The clicked row is kept in a field because the dialog listener runs later and
                // must reset that same row's colors on "no".
                clickedView = v;
                if (clickedView != null) {
                    // Get selected track from clicked view's tag
                    selectedTrack = (Track) clickedView.getTag();
                    // Only rows built by updateUI carry a Track tag, and only those start the
                    // delete dialog.
                    if (selectedTrack != null) {
                        TextView lbl_name = (TextView) clickedView
                                .findViewById(R.id.lbl_track_name);
                        TextView lbl_artist = (TextView) clickedView
                                .findViewById(R.id.lbl_artist_name);
                        lbl_name.setTextColor(Color.RED);
                        lbl_artist.setTextColor(Color.RED);

                        AlertDialog.Builder builder = new AlertDialog.Builder(UserMusicList.this);
                        builder.setMessage(getResources().getString(R.string.do_you_want_to_delete_song))
                                .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                                .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
                    }
                }
            }
        };

        // Listener for the dialog asking whether to open the Last.fm website
        // in a browser.
        dialogClickListenerLastFM = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            // Check for internet connection first, then proceed to open
                            // browser
                            if (!lastFmApiConnector.isDeviceOnline()) {
                                Toast.makeText(UserMusicList.this,
                                        getResources().getString(R.string.no_internet_connection),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Intent browserIntent = new Intent(
                                        Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(lastFMURL));
                                startActivity(browserIntent);
                            }
                        } catch (Exception ex) {
                            // In case of any exception like no browser installed to phone
                            ex.printStackTrace();
                            // startActivity throws ActivityNotFoundException when no installed app
                            // can handle the VIEW intent, which lands here.
                            Toast.makeText(
                                    UserMusicList.this,
                                    getResources()
                                            .getString(R.string.no_compatible_browser),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        // listener for Last.fm image
        listenerLastFm = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Create a confirmation dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(UserMusicList.this);
                builder.setMessage(getResources().getString(R.string.last_fm_question))
                        .setPositiveButton(getResources().getString(R.string.yes), dialogClickListenerLastFM)
                        .setNegativeButton(getResources().getString(R.string.no), dialogClickListenerLastFM).show();
            }
        };

        // Set listener to image view
        img_lastFM = (ImageView) findViewById(R.id.img_last_fm);
        img_lastFM.setOnClickListener(listenerLastFm);
    }

    // Add new track(s) to added track list
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the added tracks and the result code must match before the returned extras are
        // read.
        if (requestCode == NEW_MUSIC_REQUEST_ID && resultCode == RESULT_OK) {
            TrackList newTracks = (TrackList) data
                    .getSerializableExtra("NewTrackList");
            if (newTracks != null) {
                // Check if none of the chosen tracks are already added.
                TrackList newTracksToBeAdded = getListWithoutDuplicates(newTracks);
                if (newTracksToBeAdded.getSize() < 1) {
                    // This is the case when ALL of the chosen tracks are
                    // duplicate.
                    Toast.makeText(UserMusicList.this,
                            getResources().getString(R.string.duplicate_song),
                            Toast.LENGTH_LONG).show();
                } else {
                    // If there are at least one remaining track, add it to list
                    // and update UI.
                    for (int i = 0; i < newTracksToBeAdded.getSize(); i++) {
                        trackList.addTrack(newTracksToBeAdded.getTrack(i));
                    }
                    updateUI();
                    // When the list is now full, the limit message replaces the count of added
                    // songs.
                    if (trackList.getSize() >= MAX_SONG_LIMIT) {
                        // When limit has reached, let user know.
                        Toast.makeText(UserMusicList.this,
                                getResources().getString(R.string.limit_reached),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Otherwise show a toast with number of added songs and
                        // go on.
                        Toast.makeText(
                                UserMusicList.this,
                                ""
                                        + newTracksToBeAdded.getSize()
                                        + " "
                                        + getResources().getString(
                                                R.string.songs_added),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == NEW_MUSIC_REQUEST_ID) {
            // This is the case when the song selection returns without
            // adding anything new.
            Toast.makeText(UserMusicList.this, getResources().getString(R.string.add_song_cancelled), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /*
     * This method removes all of the duplicate items from given oldList in
     * parameter. After every all duplicates are removed, returns the new list.
     */
    private TrackList getListWithoutDuplicates(TrackList oldList) {

        // Duplicates are removed from the list passed in, so the caller's newTracks shrinks too.
        for (int i = 0; i < oldList.getSize(); i++) {
            boolean duplicate = false;

            for (int j = 0; j < trackList.getSize(); j++) {

                // A track counts as a duplicate only when both name and artist match a track
                // already in trackList; matching on one field alone is not enough.
                if (oldList.getTrack(i).getName()
                        .equals(trackList.getTrack(j).getName())
                        && oldList
                        .getTrack(i)
                        .getArtist()
                        .equals(trackList.getTrack(j).getArtist())) {
                    duplicate = true;
                }
            }
            if (duplicate) {
                // This removes by index on the list being walked, so the loop bound
                // oldList.getSize() is re-read each pass and drops with each removal.
                oldList.removeTrack(i);
                // The list shrank, so the next track is now at index i
                i--;
            }
        }
        // If every chosen track was already present, the returned list is empty, and
        // onActivityResult shows the duplicate toast instead of adding anything.
        return oldList;
    }

    // Add song(s) to list and update UI
    private void updateUI() {

        // If there are items in tracklist, remove item lbl_no_song, add items from tracklist
        if (trackList != null && trackList.getSize() > 0) {
            // The whole list is rebuilt from trackList on every call, so row numbers and tags
            // always match the current order after an add or delete.
            linearLayout.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            for (int i = 0; i < trackList.getSize(); i++) {
                View item = inflater.inflate(R.layout.track_list_item, null);

                TextView lbl_num = (TextView) item.findViewById(R.id.lbl_num);
                TextView lbl_name = (TextView) item.findViewById(R.id.lbl_track_name);
                TextView lbl_artist = (TextView) item.findViewById(R.id.lbl_artist_name);

                // Create typefaces for texts in the layout
                Typeface centuryGothic = Typeface.createFromAsset(
                        getAssets(), "century_gothic.ttf");
                Typeface centuryGothicBold = Typeface.createFromAsset(
                        getAssets(), "century_gothic_bold.ttf");

                // Customize fonts by roles of the text
                lbl_num.setTypeface(centuryGothicBold);
                lbl_name.setTypeface(centuryGothic);
                lbl_artist.setTypeface(centuryGothic);

                // Set texts

                String num = (i + 1) + "";
                lbl_num.setText(num);
                lbl_name.setText(trackList.getTrack(i).getName());
                lbl_artist.setText(trackList.getTrack(i).getArtist());

                // The Track is kept in the row's tag so the click listener can find which track to
                // delete without tracking indices.
                item.setTag(trackList.getTrack(i));

                item.setOnClickListener(listener);

                linearLayout.addView(item);

                // Add horizontal line between items, except after last
                // added item
                if (i != trackList.getSize() - 1) {
                    View line = inflater.inflate(
                            R.layout.line_horizontal, null);
                    linearLayout.addView(line);
                }
            }
        } else {
            // If there are no song in list, remove all items and add no song
            // item.
            linearLayout.removeAllViews();
            // lbl_no_song is created once and re-added here; removeAllViews first detaches it,
            // since a view can have only one parent.
            linearLayout.addView(lbl_no_song);
        }
    }

    /*
     * If user pushes the back button, save tracks before going back to main
     * activity, the IntroInfo.java class
     */
    @Override
    public void onBackPressed() {

        // Tracks are stored before IntroInfo starts; onPause also calls saveTracks, so the same
        // data may be written twice.
        saveTracks();
        startActivity(new Intent(this, IntroInfo.class));
        finish();
    }

    /*
     * Save tracks if this activity loses focus (onPause() called).
     */
    @Override
    protected void onPause() {

        super.onPause();

        // Saving on every pause keeps the stored list current even if the process is stopped
        // afterward.
        saveTracks();
    }

    /*
     * This method saves information of the tracks in this list to
     * SharedPreferences.
     */
    private void saveTracks() {

        // First search if there is any track in list to save
        if (trackList.getSize() > 0) {
            // Each field gets its own string, and the tracks stay in the same order in all five,
            // so the nth entry of each belongs to the same track.
            String trackNameList = "";
            String artistNameList = "";
            String idList = "";
            String urlList = "";
            String imageUrlList = "";

            // Loop for creating single strings with required data
            for (int i = 0; i < trackList.getSize(); i++) {
                Track tempTrack = trackList.getTrack(i);
                // "#" follows every entry, e.g. two tracks named A and B give "A#B#" before the
                // trailing "#" is cut.
                trackNameList += tempTrack.getName() + "#";
                artistNameList += tempTrack.getArtist() + "#";
                idList += tempTrack.getID() + "#";
                urlList += tempTrack.getUri() + "#";

                if (tempTrack.getImageURL() != null) {
                    imageUrlList += tempTrack.getImageURL().toString() + "#";
                } else {
                    // A missing image URL is stored as the text "null" so its slot still exists
                    // and later entries stay aligned with the other strings.
                    imageUrlList += "null" + "#";
                }
            }

            // Eliminate the last "#" character at end of string.
            trackNameList = trackNameList.substring(0,
                    trackNameList.length() - 1);
            // Every string ends with exactly one "#" here, since the list has at least one track,
            // so removing the last character is safe from an empty-string error.
            artistNameList = artistNameList.substring(0,
                    artistNameList.length() - 1);
            idList = idList.substring(0, idList.length() - 1);
            urlList = urlList.substring(0, urlList.length() - 1);
            imageUrlList = imageUrlList.substring(0, imageUrlList.length() - 1);

            // Write (store) the combined strings to
            // SharedPreferences, like names, artist names, ids, urls.
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(
                            getString(R.string.PREFERENCE_KEY),
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(getString(R.string.STORED_TRACKS_ID), idList);
            editor.putString(getString(R.string.STORED_TRACKS_NAME),
                    trackNameList);
            editor.putString(getString(R.string.STORED_TRACKS_ARTIST),
                    artistNameList);
            editor.putString(getString(R.string.STORED_TRACKS_URL), urlList);
            editor.putString(getString(R.string.STORED_TRACKS_IMAGE),
                    imageUrlList);
            // commit writes synchronously before returning, so the data is stored before
            // onBackPressed starts the next activity.
            editor.commit();
        } else {
            // An emptied list removes the stored tracks, so they are not recovered later.
            context.getSharedPreferences(getString(R.string.PREFERENCE_KEY), Context.MODE_PRIVATE).edit()
                    .remove(getString(R.string.STORED_TRACKS_ID)).remove(getString(R.string.STORED_TRACKS_NAME))
                    .remove(getString(R.string.STORED_TRACKS_ARTIST)).remove(getString(R.string.STORED_TRACKS_URL))
                    .remove(getString(R.string.STORED_TRACKS_IMAGE)).commit();
        }
    }
}
