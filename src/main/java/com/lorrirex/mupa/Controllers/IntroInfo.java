/*
 * Shows the intro screen with styled labels and two buttons. Start opens the user's music list and
 * passes it any tracks rebuilt from shared preferences; about opens the credits screen. Each
 * button finishes this activity after starting the next one. Saved tracks are kept as five
 * parallel '#'-separated strings: ids, names, artists, stream URLs and image URLs. getSavedTracks
 * walks all five in step, cutting one field from each on every pass.
 */
package com.lorrirex.mupa.Controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.mupa.Model.Track;
import com.lorrirex.mupa.Model.TrackList;
import com.lorrirex.mupa.R;

import java.net.URL;

public class IntroInfo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_intro);

		TextView lbl_title = (TextView) findViewById(R.id.title);
		TextView lbl_step1 = (TextView) findViewById(R.id.step1);
		TextView lbl_step2 = (TextView) findViewById(R.id.step2);
		TextView lbl_step3 = (TextView) findViewById(R.id.step3);
		TextView btn_start = (TextView) findViewById(R.id.button);
		TextView btn_about = (TextView) findViewById(R.id.about);

		Typeface centuryGothic = Typeface.createFromAsset(getAssets(),
				"century_gothic.ttf");
		Typeface centuryGothicBold = Typeface.createFromAsset(getAssets(),
				"century_gothic_bold.ttf");

		lbl_title.setTypeface(centuryGothicBold);
		lbl_step1.setTypeface(centuryGothic);
		lbl_step2.setTypeface(centuryGothic);
		lbl_step3.setTypeface(centuryGothic);
		btn_start.setTypeface(centuryGothic);

		btn_about.setText(Html.fromHtml("<u>"
				+ getResources().getString(R.string.about) + "</u>"),
				TextView.BufferType.SPANNABLE);
		btn_about.setTypeface(centuryGothic);

		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent startIntent = new Intent(IntroInfo.this,
						UserMusicList.class);
				// getSavedTracks returns null when nothing was saved or nothing could be parsed,
				// so in that case the next activity receives a null extra.
				startIntent.putExtra("RecoveredTracks", getSavedTracks());
				startActivity(startIntent);
				finish();
			}
		});

		btn_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent startIntent = new Intent(IntroInfo.this, AboutApp.class);
				startActivity(startIntent);
				finish();
			}
		});
	}

	/**
	 * Rebuilds the track list from the five stored strings, returning null instead of an empty
	 * list when no track could be built.
	 */
	private TrackList getSavedTracks() {
		// get saved tracks
		SharedPreferences sharedPreferences = getSharedPreferences(
				getString(R.string.PREFERENCE_KEY), Context.MODE_PRIVATE);
		// The empty defaults make a missing key read as "", so the loop below runs zero times when
		// nothing is stored.
		String recoveredTracks = "", recoveredTracksName = "", recoveredTracksArtist = "", recoveredTracksURL = "", recoveredTracksImage = "";

		recoveredTracks = sharedPreferences.getString(
				getString(R.string.STORED_TRACKS_ID), recoveredTracks);

		recoveredTracksName = sharedPreferences.getString(
				getString(R.string.STORED_TRACKS_NAME), recoveredTracksName);

		recoveredTracksArtist = sharedPreferences.getString(
				getString(R.string.STORED_TRACKS_ARTIST),
				recoveredTracksArtist);

		recoveredTracksURL = sharedPreferences.getString(
				getString(R.string.STORED_TRACKS_URL), recoveredTracksURL);

		recoveredTracksImage = sharedPreferences.getString(
				getString(R.string.STORED_TRACKS_IMAGE), recoveredTracksImage);

		TrackList recoveredTrackList = new TrackList();
		try {
			// Each pass consumes one entry from every string, but only the id string decides
			// whether entries remain. The other four strings must therefore hold at least as many
			// '#' separators.
			while (recoveredTracks.length() > 0) {
				// Example: ids "12#34". The first pass takes 12 and leaves "34". The second pass
				// finds no '#', takes 34 as the last entry, and empties every string so the loop
				// ends.
				if (recoveredTracks.indexOf("#") > -1) {
					String buildURL = recoveredTracksImage.substring(0,
							recoveredTracksImage.indexOf("#"));

					// The literal text "null" marks a track saved without an image, and it becomes
					// a null URL here.
					if (buildURL.equals("null"))
						buildURL = null;

					Track track = new Track(
							Integer.parseInt(recoveredTracks.substring(0,
									recoveredTracks.indexOf("#"))),
							recoveredTracksName.substring(0,
									recoveredTracksName.indexOf("#")),
							recoveredTracksArtist.substring(0,
									recoveredTracksArtist.indexOf("#")),
							recoveredTracksURL.substring(0,
									recoveredTracksURL.indexOf("#")),
							buildURL == null ? null : new URL(buildURL));

					recoveredTrackList.addTrack(track);

					recoveredTracks = recoveredTracks.substring(recoveredTracks
							.indexOf("#") + 1);
					recoveredTracksName = recoveredTracksName
							.substring(recoveredTracksName.indexOf("#") + 1);
					recoveredTracksArtist = recoveredTracksArtist
							.substring(recoveredTracksArtist.indexOf("#") + 1);
					recoveredTracksURL = recoveredTracksURL
							.substring(recoveredTracksURL.indexOf("#") + 1);
					recoveredTracksImage = recoveredTracksImage
							.substring(recoveredTracksImage.indexOf("#") + 1);
				} else {
					if (recoveredTracksImage.equals("null"))
						recoveredTracksImage = null;

					Track track = new Track(Integer.parseInt(recoveredTracks),
							recoveredTracksName, recoveredTracksArtist,
							recoveredTracksURL,
							recoveredTracksImage == null ? null : new URL(recoveredTracksImage));
					recoveredTrackList.addTrack(track);

					recoveredTracks = "";
					recoveredTracksName = "";
					recoveredTracksArtist = "";
					recoveredTracksURL = "";
					recoveredTracksImage = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty list becomes null, so callers test for null rather than for size zero.
		if (recoveredTrackList.getSize() < 1) {
			recoveredTrackList = null;
		}
		return recoveredTrackList;
	}
}
