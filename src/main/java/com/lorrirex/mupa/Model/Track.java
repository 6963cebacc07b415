package com.lorrirex.mupa.Model;

import java.io.Serializable;
import java.net.URL;

/**
 * The Track class is built to contain song name, artist name, uri(web address) and image url of a track.
 */
public class Track implements Serializable {

    private String name ;
    private String artist ;
    private String uri;
    private URL imageUrl;
    /**
     * 0 means no id is assigned. TrackComparator sorts by this value.
     */
    private int id=0;

    /**
     * public Track(String name, String artist, String uri, URL imageUrl)
     * Constructor
     * @param name
     * @param artist
     * @param uri
     * @param imageUrl
     */
    public Track(String name, String artist, String uri, URL imageUrl){
        this.name = name;
        this.artist = artist;
        this.uri = uri;
        // imageUrl may be null when the source had no image.
        this.imageUrl = imageUrl;
    }

    /**
     * public Track(int id,String name, String artist, String uri, URL imageUrl)
     * Constructor
     * @param id of Track
     * @param name
     * @param artist
     * @param uri
     * @param imageUrl
     */
    public Track(int id,String name, String artist, String uri, URL imageUrl){
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.uri = uri;
        this.imageUrl = imageUrl;
    }

    public String getName(){
        return this.name;
    }

    public String getArtist(){
        return this.artist;
    }

    public String getUri(){
        return this.uri;
    }

    public URL getImageURL() { return this.imageUrl; }

    public void setID(int id){ this.id = id;}

    public int getID(){ return id;}


}
