package com.lorrirex.mupa.Model;

import java.net.URI;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The YoutubeManager class finds videos on YouTube's mobile site. It doesn't use any internet thread.
 */
public class YoutubeManager {

    final String WebAddress = "http://m.youtube.com/";
    final String SearchAddress = WebAddress + "results?q=";
    final Pattern VideoLink = Pattern.compile("/watch\\?v=([A-Za-z0-9_-]+)");

    /**
     * public String getVideoURLOfFirstHit(String query)
     * Searches YouTube for query and returns the address of the first video on the result page.
     * @param query
     * @return watch address of the first video, or null if there is none or the request fails
     */
    public String getVideoURLOfFirstHit(String query){
        String videoURL = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            // URLEncoder gives a space as '+' and escapes every other character that a query can't hold.
            httpGet.setURI(new URI(SearchAddress + URLEncoder.encode(query, "UTF-8")));
            HttpResponse response = httpClient.execute(httpGet);
            int responseCode = response.getStatusLine().getStatusCode();
            switch (responseCode) {
                case HttpStatus.SC_OK:
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        Matcher matcher = VideoLink.matcher(EntityUtils.toString(entity));
                        if (matcher.find()) {
                            videoURL = WebAddress + "watch?v=" + matcher.group(1);
                        }
                    }
                    break;
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            videoURL = null;
        }
        return videoURL;
    }
}
