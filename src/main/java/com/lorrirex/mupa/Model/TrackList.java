package com.lorrirex.mupa.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The TrackList class holds the tracks of a list in order. Two tracks with the same name and
 * artist are taken as the same song.
 */
public class TrackList implements Serializable {

    private ArrayList<Track> tracks = new ArrayList<Track>();

    public void addTrack(Track track){
        tracks.add(track);
    }

    public int getSize(){
        return tracks.size();
    }

    public Track getTrack(int index){
        return tracks.get(index);
    }

    /**
     * public void removeTrack(Track track)
     * Removes the first track that is the same song as the given one.
     * @param track
     */
    public void removeTrack(Track track){
        int index = indexOfTrack(track);
        if (index > -1){
            tracks.remove(index);
        }
    }

    public void removeTrack(int index){
        tracks.remove(index);
    }

    /**
     * public boolean containsTrack(Track track)
     * Returns if a track with the same name and artist is in the list.
     * @param track
     * @return if the song is in the list
     */
    public boolean containsTrack(Track track){
        return indexOfTrack(track) > -1;
    }

    /**
     * public ArrayList<Track> getArrayList()
     * Returns the list itself, so sorting it orders this TrackList.
     * @return the tracks of this list
     */
    public ArrayList<Track> getArrayList(){
        return tracks;
    }

    private int indexOfTrack(Track track){
        for (int i = 0; i < tracks.size(); i++){
            if (tracks.get(i).getName().equals(track.getName())
                    && tracks.get(i).getArtist().equals(track.getArtist())){
                return i;
            }
        }
        return -1;
    }
}
