package com.lorrirex.mupa.Model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrirex.mupa.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LastFmApiConnector provides API with lastfm.com. It doesn't use any internet thread.
 */
public class LastFmApiConnector {

    /**
     * Every request URL is built by concatenating onto this base. If the result is not a valid
     * URI, the builders return null instead of throwing.
     */
    final String WebAddress = "http://ws.audioscrobbler.com/2.0/";
    final String Parameter_SearchMethod = "method=track.search";
    final String Parameter_IDMethod = "method=track.getInfo";
    final String Parameter_SimilarMethod ="method=track.getSimilar";
    final String Parameter_Format = "format=json";
    final String Parameter_AutoCorrect = "autocorrect=1";
    final String Parameter_APIKey = "api_key=";
    final String Parameter_Track = "track=";
    final String Parameter_Artist = "artist=";
    final String Parameter_TrackLimit = "limit=";
    Context context;

    public LastFmApiConnector(Context context){
        this.context = context;
    }

    /**
     * public int getIDOfTrack(Track track)
     * Tries to try id from LastFM API for input Track
     * @param track
     * @return ID of that track or 0 if ID not found
     */
    public int getIDOfTrack(Track track){
        // 0 means "no id found" and is also the default id of a Track.
        int id =0;
        if (track != null){
            String raw = getRawJSONOfTrack(track);
            if (raw != null){
                // getRawJSONOfTrack gives null when the URI could not be built and "" when the
                // request failed. Both cases skip parsing and leave the id at 0.
                if (raw.length() >= 1){
                    id=parseJSONIntoID(raw);
                }
            }
        }
        return id;
    }

    /**
     * private String getRawJSONOfTrack(Track track)
     * Returns raw JSON data of API for Track
     * @param track
     * @return raw JSON data as String
     */
    private String getRawJSONOfTrack(Track track){
        String rawJSON;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            URI url = buildURLForIDSearch(track);
            if (url == null) {
                rawJSON = null;
            }
            else {
                httpGet.setURI(url);
                // Preset so that any status other than 200, or a 200 with no entity, falls through
                // the switch and returns "".
                rawJSON = "";
                HttpResponse response = httpClient.execute(httpGet);
                int responseCode = response.getStatusLine().getStatusCode();
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            rawJSON = EntityUtils.toString(entity);
                        }
                        break;
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            rawJSON = "";
        }
        return rawJSON;
    }

    /**
     * private URI buildURLForIDSearch(Track track)
     * Builds search quey which will be sent to API
     * @param track
     * @return URI of search query
     */
    private URI buildURLForIDSearch(Track track){
        final String Parameter_KEY = Parameter_APIKey + context.getResources().getString(R.string.LASTFMAPIKEY);
        // Names are encoded as URI components, e.g. "Get Lucky" is sent as "Get%20Lucky" and "&" as
        // "%26".
        String track_name = EncodingUtil.encodeURIComponent(track.getName());
        String artist_name = EncodingUtil.encodeURIComponent(track.getArtist());
        final String WebAddressForIDSearch = WebAddress + "?"+Parameter_IDMethod+"&"+Parameter_Format+"&"+Parameter_AutoCorrect+"&"
                +Parameter_KEY + "&"+Parameter_Track+track_name + "&"+Parameter_Artist+artist_name;
        URI uri;
        try {
            uri = new URI(WebAddressForIDSearch);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            uri = null;
        }
        return uri;
    }

    /**
     * private int parseJSONIntoID(String json)
     * Parses JSON query results and if API does not return ID or total result is zero it returns 0.
     * @param json
     * @return id of that Track if API returns it, else returns 0.
     */
    private int parseJSONIntoID(String json){
        int id = 0;
        try {
            JSONObject input = new JSONObject(json);
            // An error response carries an "error" key and no "track" object. A missing "track" or
            // "id" throws and is caught, so both cases return 0.
            if (!input.has("error")){
                id = input.getJSONObject("track").getInt("id");
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * public TrackList getTracksSimilarToTracks(TrackList input)
     * Returns which tracks are similar to input TrackList.
     * @param input
     * @return similar TrackList or null if input is null or empty.
     */
    public TrackList getTracksSmilarToTracks(TrackList input){
        // Stays null for null or empty input. Otherwise the result is a list that may be empty.
        TrackList tList = null;
        if (input != null){
            if (input.getSize() >= 1){
                tList = new TrackList();
                for (int i = 0;i<input.getSize();i++){
                    // A failed lookup for one track yields null and is skipped, so the other
                    // tracks still contribute results.
                    TrackList tempList = getTracksSmilarToTrack(input.getTrack(i));
                    if (tempList != null){
                        for (int j = 0;j<tempList.getSize();j++){
                            // A track already collected for an earlier input track is not added a
                            // second time.
                            if (!tList.containsTrack(tempList.getTrack(j))){
                                tList.addTrack(tempList.getTrack(j));
                            }
                        }
                    }
                }
                for (int k=0; k<tList.getSize();k++){
                    // Drops suggestions that are already among the input tracks.
                    if (input.containsTrack(tList.getTrack(k))){
                        tList.removeTrack(tList.getTrack(k));
                        // The next suggestion moved into index k.
                        k--;
                    }
                }
            }
        }
        return tList;
    }

    /**
     * private TrackList getTracksSmilarToTrack(Track input)
     * Returns TrackList of similar songs of input Track.
     * @param input
     * @return TrackList of similar songs.
     */
    private TrackList getTracksSmilarToTrack(Track input){
        TrackList tList = new TrackList();
        String raw = getRawJSONOfSmilarTracks(input);
        // An empty body, from a non-200 status or a failed request, is treated as a failed lookup
        // and returns null.
        if (raw.length() < 1){
            tList = null;
        }
        else {
            try {
                JSONObject json = new JSONObject(raw);
                // An API error gives null rather than an empty list, so the caller skips this
                // track.
                if (json.has("error")){
                    tList = null;
                }
                else {
                    JSONObject results = json.getJSONObject("similartracks");
                    JSONArray trackArray = results.getJSONArray("track");
                    for (int i=0;i<trackArray.length();i++){
                        JSONObject per_track = trackArray.getJSONObject(i);
                        // Stays null when there is no "medium" entry with non-empty text. If
                        // several match, the last one wins.
                        URL imageUrl = null;
                        try {
                            JSONArray imageArray = per_track.getJSONArray("image");
                            for (int k=0; k < imageArray.length(); k++) {
                                JSONObject per_image = imageArray.getJSONObject(k);
                                if (per_image.getString("size").equals("medium") && per_image.getString("#text").length() > 0) {
                                    imageUrl = new URL(per_image.getString("#text"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                // getSimilar results give the artist as an object with a "name"
                                // field, and tracks are created with id 0.
                                Track trackObj = new Track(0, per_track.getString("name"), per_track.getJSONObject("artist").getString("name"), per_track.getString("url"), null);
                                tList.addTrack(trackObj);
                            }
                            catch (Exception ex1){
                                ex1.printStackTrace();
                            }
                            continue;
                        }
                        // A malformed image URL is not a JSONException. It reaches the outer catch
                        // and turns the whole result into null.
                        Track trackObj = new Track(  0, per_track.getString("name"),per_track.getJSONObject("artist").getString("name")
                                , per_track.getString("url") , imageUrl);
                        tList.addTrack(trackObj);
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
                tList = null;
            }
        }
        return tList;
    }
    /**
     * private URI buildURLForSmilarSearch(Track track)
     * Builds search quey which will be sent to API
     * @param track
     * @return URI of search query
     */
    private URI buildURLForSmilarSearch(Track track){
        final String Parameter_KEY = Parameter_APIKey + context.getResources().getString(R.string.LASTFMAPIKEY);
        String track_name = EncodingUtil.encodeURIComponent(track.getName());
        String artist_name = EncodingUtil.encodeURIComponent(track.getArtist());
        final String WebAddressForSearch = WebAddress + "?"+Parameter_SimilarMethod+"&"+Parameter_Format+"&"+Parameter_AutoCorrect+"&"+
                Parameter_KEY + "&"+Parameter_Track+track_name + "&"+Parameter_Artist+artist_name
                +"&"+Parameter_TrackLimit+context.getResources().getInteger(R.integer.similar_result_limit);
        URI uri;
        try {
            uri = new URI(WebAddressForSearch);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            uri = null;
        }
        return uri;
    }

    /**
     * private String getRawJSONOfSmilarTracks(Track input)
     * Returns raw JSON data of  from API for input Track.
     * @param input
     * @return raw JSON data from API.
     */
    private String getRawJSONOfSmilarTracks(Track input){
        String rawJSON;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            URI url = buildURLForSmilarSearch(input);
            if (url == null) {
                rawJSON = null;
            }
            else {
                httpGet.setURI(url);
                rawJSON = "";
                HttpResponse response = httpClient.execute(httpGet);
                int responseCode = response.getStatusLine().getStatusCode();
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            rawJSON = EntityUtils.toString(entity);
                        }
                        break;
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            rawJSON = "";
        }
        return rawJSON;
    }

    /**
     * public boolean isDeviceOnline()
     * Returns if phone is at least connected to internet.
     * @return if phone is connected to internet.
     */
    public boolean isDeviceOnline(){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A connection that is still being set up already counts as online.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    /**
     * public TrackList getTracksMatching(final String track)
     * Gets string and parses and process it.
     * @param track
     * @return TrackList built for user input or null if the search fails.
     */
    public TrackList getTracksMatching(final String track){
        TrackList tList = null;

        // Returns null when the request fails, the status is not 200, the body is empty, or
        // parsing fails.
        String raw = getResultJSONMatching(track);
        if (raw != null){
            if (raw.length() >= 1){
                tList = parseJSONIntoTrackList(raw);
            }
        }
        return tList;
    }

    /**
     * private String getResultJSONMatching(final String track)
     * Returns raw JSON output in String format.
     * @param track
     * @return raw JSON output for input.
     */
    private String getResultJSONMatching(final String track){

        String rawJSON;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            URI url = buildURLForSearch(track);
            if (url == null){
                rawJSON = null;
            }
            else {
                httpGet.setURI(url);
                // Unlike the other two fetchers, this one reports a non-200 status or a failure as
                // null, not "".
                rawJSON = null;
                HttpResponse response = httpClient.execute(httpGet);
                int responseCode = response.getStatusLine().getStatusCode();
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            rawJSON = EntityUtils.toString(entity);
                        }
                        break;
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            rawJSON = null;
        }
        return rawJSON;
    }

    /**
     * private URI buildURLForSearch(final String track)
     * Returns url which will be sent to API.
     * @param track
     * @return String of search query for API.
     */
    private URI buildURLForSearch(final String track){
        final String Parameter_KEY = Parameter_APIKey + context.getResources().getString(R.string.LASTFMAPIKEY);
        // The search request carries a result limit but, unlike getInfo and getSimilar, no
        // autocorrect and no artist parameter.
        final String Parameter_Limit = Parameter_TrackLimit + context.getResources().getInteger(R.integer.result_limit);
        String trackClean = EncodingUtil.encodeURIComponent(track);
        final String WebAddressForSearch = WebAddress + "?"+Parameter_SearchMethod+"&"+Parameter_Format+"&"+Parameter_KEY + "&"
                +Parameter_Limit+"&"+Parameter_Track+trackClean;
        URI uri;
        try {
            uri = new URI(WebAddressForSearch);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            uri = null;
        }
        return uri;
    }

    /**
     * private TrackList parseJSONIntoTrackList(String json)
     * Parses JSON raw string and builds TrackList from the results.
     * @param json
     * @return TrackList of the result of response
     */
    private TrackList parseJSONIntoTrackList(String json){
        TrackList tList = new TrackList();

        try {
            JSONObject input = new JSONObject(json);
            JSONObject results = input.getJSONObject("results");
            int result_count = results.getInt("opensearch:totalResults");
            // Zero matches yield an empty TrackList, not null.
            if (result_count < 1){

            }
            else {
                JSONObject tracks = results.getJSONObject("trackmatches");
                JSONArray trackArray = tracks.getJSONArray("track");
                for (int i=0; i < trackArray.length(); i++)
                {
                    JSONObject per_track = trackArray.getJSONObject(i);
                    URL imageUrl = null;
                    try {
                        JSONArray imageArray = per_track.getJSONArray("image");
                        for (int k=0; k < imageArray.length(); k++) {
                             JSONObject per_image = imageArray.getJSONObject(k);
                            if (per_image.getString("size").equals("medium") && per_image.getString("#text").length() > 0) {
                                imageUrl = new URL(per_image.getString("#text"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // track.search gives the artist as a plain string, and the id is left at 0.
                    Track trackObj = new Track(per_track.getString("name"),per_track.getString("artist"),per_track.getString("url"),imageUrl);
                    tList.addTrack(trackObj);
                }
            }
        }
        catch(Exception ex){
            // Any other failure, including a malformed image URL, discards the whole list.
            ex.printStackTrace();
            tList = null;
        }

        return tList;
    }



}
