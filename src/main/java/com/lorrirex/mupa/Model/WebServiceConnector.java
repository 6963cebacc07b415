package com.lorrirex.mupa.Model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrirex.mupa.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The WebServiceConnector class creates WebRquests, sends them to Web Service and process JSON output of
 * the Service.
 */
public class WebServiceConnector {

    Context context;
    final String WebAddress = "http://webservice.example/api/service_getMusic_v2.php";
    final String WebAddressForID = "http://webservice.example/api/service_deviceID_v1.php";
    final int ReturnCount = 10;
    public WebServiceConnector(Context context){
        this.context = context;
    }

    /**
     * public getNewDeviceID()
     * Returns new device id which needed while getting recommendations from server.
     * It is stored in shared preferences to prevent any further access to server for device id.
     * @return new device id
     */
    public int getNewDeviceID(){
        // 0 means "no device id". A 0 from the server is never stored, so the next call asks the
        // server again.
        int new_device_id = 0;
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.PREFERENCE_KEY), Context.MODE_PRIVATE);
            new_device_id = prefs.getInt(context.getResources().getString(R.string.DEVICE_ID), 0);

            // The server is contacted only when no id is stored in shared preferences.
            if (new_device_id == 0) {
                URI url = new URI(WebAddressForID);
                String rawOutPut = "";
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(url);
                HttpResponse response = httpClient.execute(httpGet);
                int responseCode = response.getStatusLine().getStatusCode();
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            rawOutPut = EntityUtils.toString(entity);
                        }
                        break;
                }
                // The id is read as text between <body> and </body>. A missing or non-numeric body
                // throws, which is caught and gives 0.
                new_device_id = Integer.parseInt(getBodyContens(rawOutPut));
                if (new_device_id != 0){
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(context.getResources().getString(R.string.DEVICE_ID), new_device_id);
                    // commit() writes synchronously, so the id is stored before it is returned.
                    editor.commit();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            new_device_id = 0;
        }
        return new_device_id;
    }

    /**
     * public TrackList getRecommendedSongs(TrackList input,int deviceID)
     * Returns recommended song list for user's needs.
     * @param input
     * @param deviceID
     * @return recommended TrackList, empty if nothing matches, or null on failure
     */
    public TrackList getRecommendedSongs(TrackList input, int deviceID){
        TrackList tList = null;
        if (input != null){
            // At least 3 input tracks are required. Fewer, or null input, return null.
            if (input.getSize() >= 3){
                URI URIForSongSearch = buildURIForSongSearch(convertSongListToString(input), deviceID);
                if (URIForSongSearch != null){
                    String rawOutPut = getRawOutputOfSearch(URIForSongSearch);
                    rawOutPut = getBodyContens(rawOutPut);
                    if (rawOutPut != null) {
                        // The server's body text is a signal: "error_nomatch" gives an empty list,
                        // "error_connection" gives null, and anything else is parsed as a JSON
                        // array.
                        if (rawOutPut.equals("error_nomatch")) {
                            tList = new TrackList();
                        }
                        else if (rawOutPut.equals("error_connection")) {
                            tList = null;
                        }
                            else {
                            tList = parseRawOutput(rawOutPut);
                            if (tList != null) {
                                for (int i = 0; i < tList.getSize(); i++) {
                                    // Recommendations that are already among the input tracks are
                                    // removed.
                                    if (input.containsTrack(tList.getTrack(i))) {
                                            tList.removeTrack(tList.getTrack(i));
                                            // The next recommendation moved into index i.
                                            i--;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return tList;
    }

    /**
     * private String convertSongListToString(TrackList tracks)
     * Returns input TrackList as a query string.
     * @param tracks
     * @return input TrackList as URI query string.
     */
    private String convertSongListToString(TrackList tracks){
        // Orders the list returned by getArrayList by descending id before numbering.
        Collections.sort(tracks.getArrayList(), new TrackComparator());
        String parsedSongString = "";
        for (int i=0;i<tracks.getSize();i++){
            // Parameters are numbered from 1, e.g. two tracks give song1, name1, artist1, url1,
            // image1, then song2, name2 and so on.
            int last_index = i + 1;
            // Name, artist, url and image go through EncodingUtil.encodeURIComponent.
            String name = EncodingUtil.encodeURIComponent(tracks.getTrack(i).getName());
            String artist = EncodingUtil.encodeURIComponent(tracks.getTrack(i).getArtist());
            String uri = EncodingUtil.encodeURIComponent(tracks.getTrack(i).getUri());
            String imageURL;
            if (tracks.getTrack(i).getImageURL() == null){
                // A fixed placeholder image is sent for a track without an image URL.
                imageURL = "https://images.example/unknown_album.png";
            }
            else{
                imageURL = EncodingUtil.encodeURIComponent(tracks.getTrack(i).getImageURL().toString());
            }
            parsedSongString += "&song"+last_index+"="+tracks.getTrack(i).getID()+"&name"+last_index +"="+name+"&artist"+last_index +"="+artist+"&url"+last_index +"="
                    +uri+"&image"+last_index +"="+imageURL;
        }
        // Drops the leading '&'. This needs a non-empty list, which getRecommendedSongs ensures by
        // requiring at least 3 tracks.
        return parsedSongString.substring(1);
    }

    /**
     * private URI buildURIForSongSearch(String input, int deviceID)
     * Returns URI String of query string.
     * @param input
     * @param deviceID
     * @return URI String of Query
     */
    private URI buildURIForSongSearch(String input, int deviceID){
        String webAddressForSongSearch = WebAddress + "?" + input + "&deviceID=" + deviceID;
        URI uri;
        try {
            uri = new URI(webAddressForSongSearch);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            uri = null;
        }
        return uri;
    }

    /**
     * private String getRawOutputOfSearch(URI uriForSongSearch)
     * Returns raw JSON output from server
     * @param uriForSongSearch
     * @return raw JSON output from server
     */
    private String getRawOutputOfSearch(URI uriForSongSearch){
        // Returns "" for a non-200 status, an empty entity, or any exception.
        String rawOutPut = "";
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(uriForSongSearch);
            HttpResponse response = httpClient.execute(httpGet);
            int responseCode = response.getStatusLine().getStatusCode();
            switch (responseCode) {
                case HttpStatus.SC_OK:
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        rawOutPut = EntityUtils.toString(entity);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rawOutPut = "";
        }
        return rawOutPut;
    }

    /**
     * private getBodyContens(String input)
     * Returns content of body of HTML from query
     * @param input
     * @return content of body of HTML from query
     */
    private String getBodyContens(String input) {
        // Input must be longer than 13 characters, the lengths of "<body>" (6) and "</body>" (7)
        // together, and hold "<body>" before "</body>". Other input returns null.
        if ((input.length() > ("<body>".length() + "</body>".length()))
                && input.indexOf("<body>") > -1 && input.indexOf("</body>") >= input.indexOf("<body>") + "<body>".length()) {
            String output = input.substring(input.indexOf("<body>") + "<body>".length(), input.indexOf("</body>"));
            // Trimming lets the body be compared exactly with "error_nomatch" and
            // "error_connection".
            output = output.trim();
            return output;
        }
        return null;
    }

    /**
     * private TrackList parseRawOutput(String rawOutPut)
     * Returns TrackList build from raw JSON data.
     * @param rawOutPut
     * @return TrackList build from raw JSON data.
     */
    private TrackList parseRawOutput(String rawOutPut){
        TrackList tList = null;
        try {
            tList = new TrackList();
            // Expects a JSON array of objects with id, name, artist, url and image fields.
            JSONArray jsonArray = new JSONArray(rawOutPut);
            for (int i = 0;i < jsonArray.length();i++){
                JSONObject per_track = jsonArray.getJSONObject(i);
                boolean duplicate_track = false;
                for (int j = 0;j < tList.getSize();j++){
                    // An entry whose id is already in the list is skipped, keeping the first
                    // occurrence.
                    if (tList.getTrack(j).getID() == per_track.getInt("id")) {
                        duplicate_track = true;
                    }
                }
                if (!duplicate_track){
                    Track trackObj;

                    // An image value that reads "null" means the track has no image.
                    if (per_track.getString("image").equals("null")){
                        trackObj = new Track(per_track.getInt("id"),per_track.getString("name"),per_track.getString("artist"),per_track.getString("url"),null);
                    }
                    else {
                        trackObj = new Track(per_track.getInt("id"), per_track.getString("name"), per_track.getString("artist")
                                , per_track.getString("url"), new URL(per_track.getString("image")));
                    }
                    if (trackObj != null) {
                            tList.addTrack(trackObj);
                    }
                }
            }
        } catch (Exception e) {
            // A malformed entry or image URL discards the whole list and returns null.
            e.printStackTrace();
            tList = null;
        }
        return tList;
    }
}
