package com.sollevia.m6info.model;

import java.io.Serializable;

public class NewsDiaporamaImage implements Serializable {

    private static final long serialVersionUID = 491442134158364081L;

    private long mId;

    /**
     * Position of the image within its slideshow; it is stored as given, and nothing here sorts or
     * validates it.
     */
    private int mOrder;

    private String mCaption;
    
    private String mCopyRight;
    
    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setCaption(String mCaption) {
        this.mCaption = mCaption;
    }

    public String getCopyRight() {
        return mCopyRight;
    }

    public void setCopyRight(String copyRight) {
        this.mCopyRight = copyRight;
    }

    @Override
    public String toString() {
        return "SlideshowImage [mId=" + mId + ", mOrder=" + mOrder + ", mCaption=" + mCaption + "]";
    }

}
