/*
 * Models a slideshow news item: it extends BaseNews, reports its type as DIAPORAMA and carries a
 * list of slideshow images.
 */
package com.sollevia.m6info.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsDiaporama extends BaseNews implements Serializable {

    private static final long serialVersionUID = -4205004939379149175L;

    /**
     * Starts as an empty list so addImage works without a prior setImages. setImages stores the
     * given list itself, so passing null makes later addImage calls throw NullPointerException.
     */
    private List<NewsDiaporamaImage> mImages = new ArrayList<NewsDiaporamaImage>();

    public List<NewsDiaporamaImage> getImages() {
        return mImages;
    }

    public void setImages(List<NewsDiaporamaImage> mImages) {
        this.mImages = mImages;
    }
    
    public void addImage(NewsDiaporamaImage image) {
        mImages.add(image);
    }

    @Override
    public String toString() {
        return "NewsDiaporama [mImages=" + mImages + "]";
    }
    
    @Override
    public NewsType getType() {
        return NewsType.DIAPORAMA;

    }
    
    /**
     * A slideshow exposes its pictures through getImages rather than through a single image URL.
     */
    @Override
    public String getImageUrl(Context context) {
        return null;
    }
}
