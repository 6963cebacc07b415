package com.lorrirex.mupa.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.mupa.Model.DownloadImageManager;
import com.lorrirex.mupa.Model.LastFmApiConnector;
import com.lorrirex.mupa.Model.Track;
import com.lorrirex.mupa.Model.TrackList;
import com.lorrirex.mupa.Model.WebServiceConnector;
import com.lorrirex.mupa.Model.YoutubeManager;
import com.lorrirex.mupa.R;

import java.util.ArrayList;

/**
 * This class is the show result activity.
 * It shows the user recommended songs.
 */
public class ShowResults
        extends Activity {

    // <editor-fold defaultstate="collapsed" desc="Properties">

    // <editor-fold defaultstate="collapsed" desc="View Components">

    /**
     * The button which restarts the program.
     */
    Button restart;
    /**
     * The button which fetches user recommended songs again.
     */
    Button research;
    /**
     * Scrollview for real songs.
     */
    ScrollView scrollViewReal;
    /**
     * Scrollview for system recommended songs.
     */
    ScrollView scrollViewSystem;

    /**
     * LastFM website link.
     */
    ImageView img_lastFM;
    /**
     * YouTube web site link.
     */
    ImageView img_YouTube;

    /**
     * LinearLayout for real songs.
     */
    LinearLayout linearLayoutReal;
    /**
     * LinearLayout for system recommended songs.
     */
    LinearLayout linearLayoutSystem;
    /**
     * A TextView to show error message which will be shown in real songs section.
     */
    TextView lbl_error_real;
    /**
     * A TextView to show error message which will be shown in system songs section.
     */
    TextView lbl_error_system;
    /**
     * A ProgressDialog to make user wait while recommendations are fetched.
     */
    ProgressDialog progressDialog;
    /**
     * A ProgressDialog to make user wait while web site opening.
     */
    ProgressDialog progressDialogWeb;
    /**
     * An AlertDialog listener for AlertDialogs's buttons.
     */
    DialogInterface.OnClickListener dialogClickListener;
    /**
     * An AlertDialog listener for AlertDialogs's buttons.
     */
    DialogInterface.OnClickListener dialogClickListenerLastFM;
    /**
     * An AlertDialog listener for AlertDialogs's buttons.
     */
    DialogInterface.OnClickListener dialogClickListenerYouTube;
    /**
     * An click listener for track items.
     */
    View.OnClickListener listener;
    /**
     * An click listener for lastFM image.
     */
    View.OnClickListener listenerLastFm;
    /**
     * An click listener for youTube image.
     */
    View.OnClickListener listenerYouTube;

    // </editor-fold>

    /**
     * Context.
     */
    Context context;
    /**
     * User provided track list to fetch relevant songs.
     */
    TrackList inputTrackList;
    /**
     * TrackList which will be filled with real user's recommended songs.
     */
    TrackList trackListReal;
    /**
     * TrackList which will be filled with system recommendations.
     */
    TrackList trackListSystem;
    /**
     * Tracks image URL list.
     */
    ArrayList<String> imageURLArrayList;
    /**
     * Cover views, index-paired with imageURLArrayList.
     */
    ArrayList<ImageView> imageViewArrayList;
    /**
     * WebServiceConnector to fetch real user's recommendations.
     */
    WebServiceConnector webServiceConnector;
    /**
     * LastFmConnector to fetch system recommendations.
     */
    LastFmApiConnector lastFmApiConnector;
    /**
     * YouTube manager object.
     */
    YoutubeManager youtubeManager;
    /**
     * Error messages.
     */
    String errorReal;
    /**
     * Message shown when the system list is empty, set by GetSmilarTracks.
     */
    String errorSystem;
    /**
     * Warning flag.
     */
    boolean askForWeb;
    /**
     * A variable to perform Asyncronus operations.
     */
    int counter;
    /**
     * Selected view on list.
     */
    View clickedView;
    /**
     * Selected track.
     */
    Track selectedTrack;

    // <editor-fold defaultstate="collapsed" desc="YouTube and LastFM URLs">

    /**
     * YouTube search URL.
     */
    final String youtubeSearchURL = "http://m.youtube.com/results?q=";
    /**
     * Last FM URL.
     */
    final String lastFMURL = "http://www.last.fm";
    /**
     * YouTube home page opened from the YouTube image.
     */
    final String youTubeURL = "http://m.youtube.com/";

    //</editor-fold>

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Activity Overrides">

    //<editor-fold defaultstate="collapsed" desc="onCreate()">

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Superclass's operations.
        super.onCreate(savedInstanceState);

        // Show layout.
        setContentView(R.layout.results_show);

        // This must run first, because saveList uses context and inputTrackList, and getList uses
        // the buttons and progressDialog set here.
        initializeObjects();

        // The input list is stored before fetching, so it is saved even if both fetches fail.
        saveList();

        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, IntroInfo.class));
                // finish removes this screen so "back" from the intro screen does not return here.
                finish();
            }
        });

        research.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counter = 0;
                // getList resets counter itself as well.
                getList();
            }
        });

        counter = 0;
        // The first fetch starts as soon as the screen is created.
        getList();
    }

    //</editor-fold>

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">

    // <editor-fold defaultstate="collapsed" desc="Private methods">

    private void saveList() {
        // An empty list is skipped because each joined string would be "" and substring(0, -1)
        // would throw. With at least one track, every string ends in "#" and trimming is safe.
        if (inputTrackList.getSize() > 0) {
            String trackNameList = "";
            String artistNameList = "";
            String idList = "";
            String urlList = "";
            String imageUrlList = "";

            for (int i = 0; i < inputTrackList.getSize(); i++) {

                Track tempTrack = inputTrackList.getTrack(i);
                // Each track adds exactly one "#"-terminated entry to all five strings, so entry i
                // of each string belongs to the same track. For example, names "A" and "B" give
                // "A#B#", trimmed to "A#B".
                trackNameList = trackNameList + tempTrack.getName() + "#";
                artistNameList = artistNameList + tempTrack.getArtist() + "#";
                idList = idList + tempTrack.getID() + "#";
                urlList = urlList + tempTrack.getUri() + "#";
                if (tempTrack.getImageURL() != null) {
                    imageUrlList = imageUrlList + tempTrack.getImageURL().toString() + "#";
                } else {
                    // A missing image URL is stored as the literal text "null" so the image list
                    // keeps the same entry count as the other lists.
                    imageUrlList = imageUrlList + "null#";
                }
            }

            // Remove last "#"
            trackNameList = trackNameList.substring(0, trackNameList.length() - 1);
            artistNameList = artistNameList.substring(0, artistNameList.length() - 1);
            idList = idList.substring(0, idList.length() - 1);
            urlList = urlList.substring(0, urlList.length() - 1);
            imageUrlList = imageUrlList.substring(0, imageUrlList.length() - 1);

            // The five strings are written under keys read from string resources, in private mode,
            // in one commit.
            SharedPreferences sharedPreferences = context.getSharedPreferences(getString(R.string.PREFERENCE_KEY), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString(getString(R.string.STORED_TRACKS_ID), idList);
            editor.putString(getString(R.string.STORED_TRACKS_NAME), trackNameList);
            editor.putString(getString(R.string.STORED_TRACKS_ARTIST), artistNameList);
            editor.putString(getString(R.string.STORED_TRACKS_URL), urlList);
            editor.putString(getString(R.string.STORED_TRACKS_IMAGE), imageUrlList);
            // commit writes synchronously on the UI thread before returning.
            editor.commit();
        }
    }

    private void getList() {

        // Set buttons status.
        research.setEnabled(false);
        restart.setEnabled(false);

        // Initialize counter value.
        counter = 0;

        // Show progress dialog.
        progressDialog.show();

        // Fetch real user recommended tracks.
        new GetTrackMatches().execute(inputTrackList);

        // Fetch system recommended tracks.
        new GetSmilarTracks().execute(inputTrackList);
    }

    /**
     * Initialize objects.
     */
    private void initializeObjects() {

        // Set context.
        context = this;

        // Create web service connector.
        webServiceConnector = new WebServiceConnector(this);

        // Create LastFM API connector.
        lastFmApiConnector = new LastFmApiConnector(this);

        // Create the YouTube manager object.
        youtubeManager = new YoutubeManager();

        // Associate views/layouts.
        restart = (Button) findViewById(R.id.btn_redo);
        research = (Button) findViewById(R.id.btn_research);
        TextView lbl_search_result_users = (TextView) findViewById(R.id.lbl_search_result_users);
        TextView lbl_search_result_system = (TextView) findViewById(R.id.lbl_search_result_system);

        // Create fonts for layout components.
        Typeface centuryGothic = Typeface.createFromAsset(getAssets(), "century_gothic.ttf");
        Typeface centuryGothicBold = Typeface.createFromAsset(getAssets(), "century_gothic_bold.ttf");

        // Set fonts of components.
        restart.setTypeface(centuryGothicBold);
        research.setTypeface(centuryGothicBold);

        // Set underline for labels.
        lbl_search_result_users.setText(Html.fromHtml("<u>" + getResources().getString(R.string.search_result_users) + "</u>"), TextView.BufferType.SPANNABLE);
        lbl_search_result_system.setText(Html.fromHtml("<u>" + getResources().getString(R.string.search_result_system) + "</u>"), TextView.BufferType.SPANNABLE);

        // Set components font.
        lbl_search_result_users.setTypeface(centuryGothicBold);
        lbl_search_result_system.setTypeface(centuryGothicBold);

        // Get real user's scroll view and add the layout to it.
        scrollViewReal = (ScrollView) findViewById(R.id.scrll_result_list);
        // A ScrollView holds a single direct child, so each one gets a vertical LinearLayout that
        // later takes the item views.
        linearLayoutReal = new LinearLayout(this);
        linearLayoutReal.setOrientation(LinearLayout.VERTICAL);

        // Get system recommendations scroll view and add the layout to it.
        scrollViewSystem = (ScrollView) findViewById(R.id.scrll_smilar_list);
        linearLayoutSystem = new LinearLayout(this);
        linearLayoutSystem.setOrientation(LinearLayout.VERTICAL);

        // Error message initialization.
        errorReal = getResources().getString(R.string.found_no_songs_matching_your_taste);
        errorSystem = getResources().getString(R.string.found_no_songs_matching_your_taste);

        // Create TextViews and add it to the layouts.
        lbl_error_real = new TextView(this);
        lbl_error_real.setText(errorReal);
        lbl_error_real.setGravity(Gravity.CENTER);
        lbl_error_real.setTypeface(centuryGothicBold);
        lbl_error_real.setTextColor(Color.RED);

        lbl_error_system = new TextView(this);
        lbl_error_system.setText(errorSystem);
        lbl_error_system.setGravity(Gravity.CENTER);
        lbl_error_system.setTypeface(centuryGothicBold);
        lbl_error_system.setTextColor(Color.RED);

        // The error labels fill the lists until the first results arrive.
        linearLayoutReal.addView(lbl_error_real);
        linearLayoutSystem.addView(lbl_error_system);

        scrollViewReal.addView(linearLayoutReal);
        scrollViewSystem.addView(linearLayoutSystem);

        // Set ProgressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.finding));
        progressDialog.setMessage(getResources().getString(R.string.songs_you_make_like_are_being_found));
        // The dialog cannot be dismissed by the user, so the screen stays blocked until both tasks
        // have called finishExecution.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // Set ProgressDialog for web.
        progressDialogWeb = new ProgressDialog(this);
        progressDialogWeb.setTitle(getResources().getString(R.string.opening));
        progressDialogWeb.setMessage(getResources().getString(R.string.website_opening));
        progressDialogWeb.setCancelable(false);
        progressDialogWeb.setCanceledOnTouchOutside(false);

        // Get input track list.
        inputTrackList = (TrackList) getIntent().getSerializableExtra("FinalTrackList");

        askForWeb = true;

        // On web address exists alert dialog button clicks.
        dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        try {

                            if (!lastFmApiConnector.isDeviceOnline()) {
                                Toast.makeText(ShowResults.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                                // Offline, the highlighted item is reset to black here, because no
                                // lookup will run to reset it.
                                TextView lbl_name = (TextView) clickedView.findViewById(R.id.lbl_track_name);
                                TextView lbl_artist = (TextView) clickedView.findViewById(R.id.lbl_artist_name);
                                lbl_name.setTextColor(Color.BLACK);
                                lbl_artist.setTextColor(Color.BLACK);
                            } else {

                                // Show ProgressDisalog so that user wait while the web site is opening.
                                progressDialogWeb.show();

                                // Get the video address of the track.
                                new GetVideoAddress().execute(selectedTrack.getName() + " " + selectedTrack.getArtist());

                            }

                        } catch (Exception ex) {
                            // If app can't open this site
                            ex.printStackTrace();
                            Toast.makeText(ShowResults.this, getResources().getString(R.string.no_compatible_browser), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked, reset label colors.

                        TextView lbl_name = (TextView) clickedView.findViewById(R.id.lbl_track_name);
                        TextView lbl_artist = (TextView) clickedView.findViewById(R.id.lbl_artist_name);
                        lbl_name.setTextColor(Color.BLACK);
                        lbl_artist.setTextColor(Color.BLACK);

                        break;
                }
            }
        };

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickedView = v;

                if (clickedView != null) {
                    selectedTrack = (Track) clickedView.getTag();

                    if (selectedTrack != null) {
                        TextView lbl_name = (TextView) clickedView.findViewById(R.id.lbl_track_name);
                        TextView lbl_artist = (TextView) clickedView.findViewById(R.id.lbl_artist_name);
                        // Green marks the track while it is being asked about. It is set back to
                        // black on "No", when offline, or once the video lookup finishes.
                        lbl_name.setTextColor(Color.GREEN);
                        lbl_artist.setTextColor(Color.GREEN);
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShowResults.this);
                        builder.setMessage(getResources().getString(R.string.do_you_want_to_open_url)).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                                .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
                    }
                }

            }
        };

        // On web address exists alert dialog button clicks.
        dialogClickListenerLastFM = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        try {

                            if (!lastFmApiConnector.isDeviceOnline()) {
                                Toast.makeText(ShowResults.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                            } else {

                                // Go to LastFM web site.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                // ACTION_VIEW with an http URI opens whichever app handles web
                                // links.
                                browserIntent.setData(Uri.parse(lastFMURL));
                                startActivity(browserIntent);

                            }

                        } catch (Exception ex) {
                            // If app can't open this site
                            ex.printStackTrace();
                            Toast.makeText(ShowResults.this, getResources().getString(R.string.no_compatible_browser), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked do nothing

                        break;
                }
            }
        };

        listenerLastFm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowResults.this);
                // Leaving the app for Last.fm is confirmed first, and "No" does nothing.
                builder.setMessage(getResources().getString(R.string.last_fm_question)).setPositiveButton(getResources()
                        .getString(R.string.yes), dialogClickListenerLastFM).setNegativeButton(getResources().getString(R.string.no), dialogClickListenerLastFM).show();
            }
        };

        img_lastFM = (ImageView) findViewById(R.id.img_last_fm);
        img_lastFM.setOnClickListener(listenerLastFm);

        // On web address exists alert dialog button clicks.
        dialogClickListenerYouTube = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        try {

                            if (!lastFmApiConnector.isDeviceOnline()) {
                                Toast.makeText(ShowResults.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                            } else {

                                // Go to YouTube web site.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(youTubeURL));
                                startActivity(browserIntent);

                            }

                        } catch (Exception ex) {
                            // If app can't open this site
                            ex.printStackTrace();
                            Toast.makeText(ShowResults.this, getResources().getString(R.string.no_compatible_browser), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked do nothing

                        break;
                }
            }
        };

        listenerYouTube = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowResults.this);
                // Leaving the app for YouTube is confirmed first, and "No" does nothing.
                builder.setMessage(getResources().getString(R.string.youtube_question)).setPositiveButton(getResources()
                        .getString(R.string.yes), dialogClickListenerYouTube).setNegativeButton(getResources().getString(R.string.no), dialogClickListenerYouTube).show();
            }
        };

        img_YouTube = (ImageView) findViewById(R.id.img_youtube);
        img_YouTube.setOnClickListener(listenerYouTube);

        imageURLArrayList = new ArrayList<String>();
        imageViewArrayList =new ArrayList<ImageView>();

    }

    /**
     * Finish execution callback.
     */
    private void finishExecution() {

        // Increment counter, this method is called by both asynchronous fetching tasks.
        counter++;

        // If both of them are finished, dismiss progress dialog, update' UI, set buttons enabled.
        if (counter == 2) {
            // Update UI.
            updateUI();

            // Set buttons enabled.
            research.setEnabled(true);
            restart.setEnabled(true);

            // Dismiss progress dialog.
            progressDialog.dismiss();
        }
    }

    /**
     * Update UI and fill ScrollViews.
     */
    private void updateUI() {

        // Get Layout Inflater object.
        LayoutInflater inflater = getLayoutInflater();

        // The covers of an earlier fill belong to views that are removed below.
        imageURLArrayList.clear();
        imageViewArrayList.clear();

        // In 'real user track fetching' finished. Fill ScrollView of real user list.
        if (trackListReal.getSize() < 1) {
            // A view can have only one parent, so the layout is cleared before the reused error
            // label is added again. Adding it while still attached would throw.
            linearLayoutReal.removeAllViews();
            lbl_error_real.setText(errorReal);
            linearLayoutReal.addView(lbl_error_real);
        } else {

            linearLayoutReal.removeAllViews();

            for (int i = 0; i < trackListReal.getSize(); i++) {
                // Create item view.
                View item = inflater.inflate(R.layout.track_list_item_3, null);

                TextView lbl_name = (TextView) item.findViewById(R.id.lbl_track_name);
                TextView lbl_artist = (TextView) item.findViewById(R.id.lbl_artist_name);
                ImageView iv_cover = (ImageView) item.findViewById(R.id.album_cover);

                // Get fonts to use and set them to the components.
                Typeface centuryGothic = Typeface.createFromAsset(getAssets(), "century_gothic.ttf");

                lbl_name.setTypeface(centuryGothic);
                lbl_artist.setTypeface(centuryGothic);

                // Fill label values.
                lbl_name.setText(trackListReal.getTrack(i).getName());
                lbl_artist.setText(trackListReal.getTrack(i).getArtist());
                // The Track is stored as the tag so the click listener can tell which track was
                // tapped.
                item.setTag(trackListReal.getTrack(i));

                linearLayoutReal.addView(item);

                // Initialize onClickListeners.
                item.setOnClickListener(listener);

                // Only tracks with an image URL get an entry, so the URL at index i is paired with
                // the cover view at index i. Neither index follows the track's position in the
                // list.
                if (trackListReal.getTrack(i).getImageURL() != null) {
                    imageURLArrayList.add(trackListReal.getTrack(i).getImageURL().toString());
                    imageViewArrayList.add(iv_cover);
                }

            }

        }

        // If system track fetching finished. Fill ScrollView of system tracks.
        if (trackListSystem.getSize() < 1) {
            linearLayoutSystem.removeAllViews();
            lbl_error_system.setText(errorSystem);
            linearLayoutSystem.addView(lbl_error_system);
        } else {

            linearLayoutSystem.removeAllViews();

            for (int i = 0; i < trackListSystem.getSize(); i++) {
                // Create item view.
                View item = inflater.inflate(R.layout.track_list_item_3, null);

                TextView lbl_name = (TextView) item.findViewById(R.id.lbl_track_name);
                TextView lbl_artist = (TextView) item.findViewById(R.id.lbl_artist_name);
                ImageView iv_cover = (ImageView) item.findViewById(R.id.album_cover);

                // Get fonts to use and set them to the components.
                Typeface centuryGothic = Typeface.createFromAsset(getAssets(), "century_gothic.ttf");

                lbl_name.setTypeface(centuryGothic);
                lbl_artist.setTypeface(centuryGothic);

                // Fill label values.
                lbl_name.setText(trackListSystem.getTrack(i).getName());
                lbl_artist.setText(trackListSystem.getTrack(i).getArtist());
                item.setTag(trackListSystem.getTrack(i));

                linearLayoutSystem.addView(item);

                // Initialize onClickListeners.
                item.setOnClickListener(listener);

                if (trackListSystem.getTrack(i).getImageURL() != null) {
                    imageURLArrayList.add(trackListSystem.getTrack(i).getImageURL().toString());
                    imageViewArrayList.add(iv_cover);
                }

            }

        }

        // Download the covers of both lists into their views.
        new DownloadImageManager(imageURLArrayList, imageViewArrayList);

    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Public methods">

    @Override
    public void onBackPressed() {
        // Back always goes to UserMusicList and closes this screen, rather than popping the back
        // stack. The list goes with it, so that UserMusicList shows it again.
        startActivity(new Intent(this, UserMusicList.class).putExtra("RecoveredTracks", inputTrackList));
        finish();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Asyncronous operations">

    /**
     * Inner class to fetch real user's track recommendations in an Asyncronous way.
     */
    private class GetTrackMatches
            extends AsyncTask<TrackList, Void, TrackList> {

        @Override
        protected TrackList doInBackground(TrackList... params) {

            // Get first argument.
            TrackList inputTrackList = params[0];

            TrackList realTrackList;

            // Get new device ID.
            int deviceID = webServiceConnector.getNewDeviceID();

            // Check if new device ID is valid.
            if (deviceID == 0)
                realTrackList = null;
            else {

                // Get user recommendations.
                realTrackList = webServiceConnector.getRecommendedSongs(inputTrackList, deviceID);
            }

            return realTrackList;
        }

        @Override
        protected void onPostExecute(TrackList newTrackList) {

            // Assign real user track list.
            if (newTrackList != null) {

                // Set track list.
                trackListReal = newTrackList;

                // If size of the list is not zero.
                if (trackListReal.getSize() > 0) {
                    errorReal = getResources().getString(R.string.recommended_songs_fetched);
                }
                // If size of the list is zero.
                else
                    errorReal = getResources().getString(R.string.no_record_in_database);
            } else {
                trackListReal = new TrackList();

                errorReal = getResources().getString(R.string.recommendations_could_not_be_fetched);
            }

            //Finish execution
            finishExecution();

        }
    }

    /**
     * Inner class to fetch tracks similar to the user's tracks from LastFM in an Asyncronous way.
     */
    private class GetSmilarTracks
            extends AsyncTask<TrackList, Void, TrackList> {

        @Override
        protected TrackList doInBackground(TrackList... params) {

            // Get first argument.
            TrackList inputTrackList = params[0];

            return lastFmApiConnector.getTracksSmilarToTracks(inputTrackList);
        }

        @Override
        protected void onPostExecute(TrackList newTrackList) {

            // Assign system track list.
            if (newTrackList != null) {

                // Set track list.
                trackListSystem = newTrackList;

                // If size of the list is not zero.
                if (trackListSystem.getSize() > 0) {
                    errorSystem = getResources().getString(R.string.recommended_songs_fetched);
                }
                // If size of the list is zero.
                else
                    errorSystem = getResources().getString(R.string.no_record_in_database);
            } else {
                trackListSystem = new TrackList();
                errorSystem = getResources().getString(R.string.recommendations_could_not_be_fetched);
            }

            //Finish execution
            finishExecution();
        }
    }

    private class GetVideoAddress
            extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String searchQuery = params[0];
            return youtubeManager.getVideoURLOfFirstHit(searchQuery);
        }

        @Override
        protected void onPostExecute(String url) {

            // Dismiss progress dialog.
            progressDialogWeb.dismiss();

            // Check if URL of the track is fetched.
            if (url != null && url.length() > 0) {

                // Open associated web site.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);

            } else {

                Toast.makeText(ShowResults.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();

            }

            // progressDialogWeb cannot be cancelled, so no other item can be tapped during the
            // lookup. clickedView therefore still refers to the item that started it.
            TextView lbl_name = (TextView) clickedView.findViewById(R.id.lbl_track_name);
            TextView lbl_artist = (TextView) clickedView.findViewById(R.id.lbl_artist_name);
            lbl_name.setTextColor(Color.BLACK);
            lbl_artist.setTextColor(Color.BLACK);

        }
    }

    // </editor-fold>

    // </editor-fold>


}
