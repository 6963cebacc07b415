/*
 * Starts one DownloadImageTask per URL as soon as it is constructed, handing each task the
 * ImageView at the same index as its URL.
 */
package com.lorrirex.mupa.Model;

import android.widget.ImageView;

import java.util.ArrayList;

public class DownloadImageManager {

    ArrayList<ImageView> imageViewArrayList;
    ArrayList<String> urlArrayList;

    public DownloadImageManager(ArrayList<String> urlArrayList, ArrayList<ImageView> imageViewArrayList){
        this.urlArrayList = urlArrayList;
        this.imageViewArrayList = imageViewArrayList;
        run();
    }

    public void run(){
        // The view list must hold at least as many entries as the URL list, or get(i) throws
        // IndexOutOfBoundsException.
        for (int i=0;i<urlArrayList.size();i++){
            DownloadImageTask downloadImageTask = new DownloadImageTask(imageViewArrayList.get(i));
            downloadImageTask.execute(urlArrayList.get(i));
        }
    }
}
