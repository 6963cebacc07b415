/*
 * Lets the user search Last.fm tracks by name, tap results to add them, and hand the added tracks
 * back to the calling activity. A search runs GetTrackMatches in the background and redraws the
 * results through updateUI. Tapping a row turns it green and runs GetTrackID, which either adds
 * the track to newTracks or restores the row. The caller supplies RemainingSongs and
 * CurrentTrackList, and finishIntent returns the new tracks once the remaining count is reached or
 * back is pressed. A single ProgressDialog is shared by searching and adding, and it is retitled
 * before each use.
 */
package com.lorrirex.mupa.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrirex.mupa.Model.LastFmApiConnector;
import com.lorrirex.mupa.Model.Track;
import com.lorrirex.mupa.Model.TrackList;
import com.lorrirex.mupa.R;

public class MusicSelect extends Activity {
	
	// SELECTED TRACK
	Track selectedTrack;
	
	// MY LIST AND RELATED COMPONENTS FOR [INSTANCE] VARIABLES
	View clickedView;
	ScrollView trackListScrollView;
	LinearLayout trackListLayout;
	EditText txt_search;
	Button btn_search;
	ProgressDialog progressDialog;
	/**
	 * trackList holds the search results currently drawn on screen. newTracks collects tracks
	 * accepted in this session. currentUserTrackList is the caller's list and is used here only to
	 * reject duplicates.
	 */
	TrackList trackList, newTracks, currentUserTrackList;
	LastFmApiConnector lastFmAPI;

	// PREVIOUS INTENT'S DATA
	int remainingSongs;

	// CLICK LISTENER FOR TRACKS
	View.OnClickListener listener, listenerLastFm;
	ImageView img_lastFM;
	DialogInterface.OnClickListener dialogClickListenerLastFM;

	final String lastFMURL = "http://www.last.fm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_music);

		// This must run before the listener below is set, because it is what looks up btn_search.
		initializeObjects();

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchButtonClick();
			}
		});
	}

	/**
	 * A new task is created for every search because an AsyncTask instance can be executed only
	 * once.
	 */
	public void updateResults(String search) {
		GetTrackMatches newTask = new GetTrackMatches();
		newTask.execute(search);
	}

	/**
	 * The progress dialog is shown first and then dismissed on each early rejection: empty text, a
	 * character other than a letter, digit, space or apostrophe, or no connection.
	 */
	private void searchButtonClick() {
		hideKeyboard();
		progressDialog.setTitle(getResources().getString(R.string.searching));
		progressDialog.setMessage(getResources().getString(
				R.string.please_wait_while_searching));
		progressDialog.show();

		String searchStr = txt_search.getText().toString();
		if (searchStr.length() < 1) {
			progressDialog.dismiss();
			Toast.makeText(this,
					getResources().getString(R.string.no_input),
					Toast.LENGTH_SHORT).show();
		} else if (isValidSongName(searchStr)) {
			if (!lastFmAPI.isDeviceOnline()) {
				progressDialog.dismiss();
				Toast.makeText(
						this,
						getResources().getString(
								R.string.no_internet_connection),
						Toast.LENGTH_SHORT).show();
			} else
				updateResults(txt_search.getText().toString());
		} else {
			progressDialog.dismiss();
			Toast.makeText(
					this,
					getResources().getString(R.string.non_valid_song_name),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears both the layout and the scroll view so the same LinearLayout can be added back as the
	 * scroll view's only child. Each row's tag holds its Track, which the click listener reads
	 * back. Separators go only between rows, so n tracks get n-1 lines.
	 */
	private void updateUI() {
		if (trackList != null && trackList.getSize() > 0) {
			trackListLayout.removeAllViews();
			trackListScrollView.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			View item;

			for (int i = 0; i < trackList.getSize(); i++) {
				item = inflater.inflate(R.layout.track_list_item_2, null);

				// setting texts
				TextView lbl_name = (TextView) item
						.findViewById(R.id.lbl_track_name);
				TextView lbl_artist = (TextView) item
						.findViewById(R.id.lbl_artist_name);

				Typeface centuryGothic = Typeface.createFromAsset(getAssets(),
						"century_gothic.ttf");

				lbl_name.setTypeface(centuryGothic);
				lbl_artist.setTypeface(centuryGothic);

				lbl_name.setText(trackList.getTrack(i).getName());
				lbl_artist.setText(trackList.getTrack(i).getArtist());

				item.setTag(trackList.getTrack(i));

				item.setOnClickListener(listener);

				trackListLayout.addView(item);

				if (i != trackList.getSize() - 1) {
					View line = inflater.inflate(R.layout.line_horizontal, null);
					trackListLayout.addView(line);
				}
			}

			// update ScrollView
			trackListScrollView.addView(trackListLayout);
		}

		// dismiss progressDialog
		progressDialog.dismiss();
	}

	/**
	 * Accepts a string only if it has a non-blank character and consists entirely of letters,
	 * digits, spaces and apostrophes. For example, "Don't Stop" passes, while "AC/DC" fails on the
	 * slash.
	 */
	public boolean isValidSongName(String str) {
		boolean result = false;

		if (str != null && str.trim().length() >= 1) {
			result = true;
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isLetterOrDigit(str.charAt(i))
						&& str.charAt(i) != ' ' && str.charAt(i) != '\'') {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Sets up the connector, views and listeners and reads the caller's extras. trackList starts
	 * as null, so updateUI draws nothing until a search succeeds.
	 */
	private void initializeObjects() {
		lastFmAPI = new LastFmApiConnector(this);
		trackList = null;
		newTracks = new TrackList();
		txt_search = (EditText) findViewById(R.id.txt_MusicName);
		trackListScrollView = (ScrollView) findViewById(R.id.sv_Results);
		trackListLayout = new LinearLayout(this);
		trackListLayout.setOrientation(LinearLayout.VERTICAL);
		progressDialog = new ProgressDialog(this);
		btn_search = (Button) findViewById(R.id.btn_Search);

		Typeface centuryGothicBold = Typeface.createFromAsset(getAssets(),
				"century_gothic_bold.ttf");
		btn_search.setTypeface(centuryGothicBold);

		progressDialog.setTitle(getResources().getString(R.string.adding));
		progressDialog.setMessage(getResources().getString(
				R.string.song_chosen_is_being_added));
		// The dialog cannot be dismissed by the user, so it stays up while a background task runs.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		// Initialize OnClickListener of all tracks
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tapped row is kept in a field so that GetTrackID and selectionCancelled can
				// recolor this same row later.
				clickedView = view;

				if (clickedView != null) {
					Track selectedTrack = (Track) clickedView.getTag();

					if (selectedTrack != null) {
						TextView lbl_name = (TextView) clickedView
								.findViewById(R.id.lbl_track_name);
						TextView lbl_artist = (TextView) clickedView
								.findViewById(R.id.lbl_artist_name);

						lbl_name.setTextColor(Color.GREEN);
						lbl_artist.setTextColor(Color.GREEN);

						// The dialog is retitled here because a search may have left its search
						// title in place.
						if (!progressDialog.isShowing()) {
							progressDialog
									.setTitle(getResources().getString(
											R.string.adding));
							progressDialog
									.setMessage(getResources()
											.getString(
													R.string.song_chosen_is_being_added));
							progressDialog.show();
						}

						// process selection
						selectionMade(selectedTrack);
					}
				}
			}
		};

		// set onKeyListener of searchEditText to start searching
		txt_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Only key-down is handled, so one Enter press starts one search rather than one
				// on press and another on release.
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						searchButtonClick();
						return true;
					default:
						break;
					}
				return false;
			}
		});

		// RemainingSongs defaults to 0. In that case the first accepted track already satisfies
		// size >= remainingSongs and closes the screen.
		remainingSongs = getIntent().getIntExtra("RemainingSongs", 0);
		currentUserTrackList = (TrackList) getIntent().getSerializableExtra(
				"CurrentTrackList");

		// control AlertDialog for LastFM link
		dialogClickListenerLastFM = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button checks for a connection and then opens the site in a
				// browser. An exception while starting it is reported as having no compatible
				// browser.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					try {
						if (!lastFmAPI.isDeviceOnline()) {
							Toast.makeText(
									MusicSelect.this,
									getResources().getString(
											R.string.no_internet_connection),
									Toast.LENGTH_LONG).show();
						} else {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW);
							browserIntent.setData(Uri.parse(lastFMURL));
							startActivity(browserIntent);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(
								MusicSelect.this,
								getResources().getString(
										R.string.no_compatible_browser),
								Toast.LENGTH_LONG).show();
					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// no action -> cancel
					break;
				}
			}
		};

		// Asks for confirmation before leaving the app for the website.
		listenerLastFm = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MusicSelect.this);
				builder.setMessage(
						getResources()
								.getString(R.string.last_fm_question))
						.setPositiveButton(
								getResources().getString(R.string.yes),
								dialogClickListenerLastFM)
						.setNegativeButton(
								getResources().getString(R.string.no),
								dialogClickListenerLastFM).show();
			}
		};
		img_lastFM = (ImageView) findViewById(R.id.img_last_fm);
		img_lastFM.setOnClickListener(listenerLastFm);
	}

	/**
	 * When offline, the row is restored immediately instead of starting the lookup.
	 */
	private void selectionMade(Track track) {
		if (!lastFmAPI.isDeviceOnline()) {
			selectionCancelled();
			Toast.makeText(
					this,
					getResources().getString(R.string.no_internet_connection),
					Toast.LENGTH_SHORT).show();
		} else {
			GetTrackID newTask = new GetTrackID();
			newTask.execute(track);
		}
	}

	/**
	 * Undoes the green highlight and closes the dialog; the recoloring is skipped when no row has
	 * been tapped.
	 */
	private void selectionCancelled() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (clickedView != null) {
			TextView lbl_name = (TextView) clickedView
					.findViewById(R.id.lbl_track_name);
			TextView lbl_artist = (TextView) clickedView
					.findViewById(R.id.lbl_artist_name);

			lbl_name.setTextColor(Color.BLACK);
			lbl_artist.setTextColor(Color.BLACK);
		}
	}

	private void hideKeyboard() {
		// Hide keyboard
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		View currentFocusedView = getCurrentFocus();
		if (currentFocusedView != null) {
			inputManager.hideSoftInputFromWindow(
					currentFocusedView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onBackPressed() {
		finishIntent();
	}

	/**
	 * Returns RESULT_OK with NewTrackList only when at least one track was added; otherwise it
	 * returns RESULT_CANCELED.
	 */
	private void finishIntent() {
		if (newTracks.getSize() > 0) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("NewTrackList", newTracks);
			setResult(Activity.RESULT_OK, resultIntent);
		} else
			setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * Looks up the tapped track's id off the main thread, where a result of 0 means the lookup
	 * failed. The selectedTrack field is set in the background and read back in onPostExecute.
	 */
	private class GetTrackID extends AsyncTask<Track, Void, Integer> {

		@Override
		protected Integer doInBackground(Track... params) {
			selectedTrack = params[0];
			// get track id
			return lastFmAPI.getIDOfTrack(params[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != 0) {
				// remove color from TextViews
				TextView lbl_name = (TextView) clickedView
						.findViewById(R.id.lbl_track_name);
				TextView lbl_artist = (TextView) clickedView
						.findViewById(R.id.lbl_artist_name);

				lbl_name.setTextColor(Color.BLACK);
				lbl_artist.setTextColor(Color.BLACK);

				selectedTrack.setID(result);
				progressDialog.dismiss();

				// control for duplicate songs
				if (!currentUserTrackList.containsTrack(selectedTrack)) {
					newTracks.addTrack(selectedTrack);

					// Example: with RemainingSongs 3, the third accepted track makes the size 3,
					// and 3 >= 3 closes the screen with the results.
					if (newTracks.getSize() >= remainingSongs) // all added
						finishIntent();
					else {
						// reset the search field
						txt_search.setText("");
						Toast.makeText(
								MusicSelect.this,
								selectedTrack.getName()
										+ " "
										+ getResources().getString(
												R.string.song_added),
								Toast.LENGTH_LONG).show();
					}
				} else
					Toast.makeText(
							MusicSelect.this,
							getResources().getString(
									R.string.duplicate_song),
							Toast.LENGTH_LONG).show();
			} else {
				selectionCancelled(); // there was an error, restore the user
										// selection from previous state
				Toast.makeText(
						MusicSelect.this,
						getResources().getString(
								R.string.error_when_adding_song),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Runs the text search off the main thread. An empty or null result shows a no-match message
	 * and leaves the previous rows on screen.
	 */
	private class GetTrackMatches extends AsyncTask<String, Void, TrackList> {
		@Override
		protected TrackList doInBackground(String... params) {
			return lastFmAPI.getTracksMatching(params[0]);
		}

		@Override
		protected void onPostExecute(TrackList newTrackList) {
			if (newTrackList != null && newTrackList.getSize() > 0) {
				trackList = newTrackList;
				updateUI();
				progressDialog.dismiss();
			}

			else {
				// dismiss progress dialog
				progressDialog.dismiss();
				Toast.makeText(MusicSelect.this,
						getResources().getString(R.string.no_match_found),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
