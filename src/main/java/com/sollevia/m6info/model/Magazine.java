/*
 * Holds one magazine record with its id, name, update date, image URL and three numeric ids. It
 * can be filled field by field through setters or in one call through the static create factory.
 * Instances are Serializable, so they can be passed or stored in serialized form.
 */
package com.sollevia.m6info.model;

import java.io.Serializable;
import java.util.Date;

public class Magazine implements Serializable {

    /**
     * Fixed serial version id; changing it makes previously serialized Magazine objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = -3397253900655151000L;

    private long mId;

    private String mName;

    private Date mUpdateDate;
    
    private String mImageUrl;
    
    private long mImageId;
    
    private long mLogoId;
    
    private long mEPGId;
    
    /**
     * Builds a magazine by calling each setter once. The parameter order puts logoId before
     * imageId, so callers passing the two ids by position must keep that order or the ids end up
     * swapped.
     */
    public static Magazine create(long id, String name, Date updateDate, String imageUrl, long logoId, long imageId, long epgId) {
        Magazine mag = new Magazine();
        mag.setId(id);
        mag.setName(name);
        mag.setUpdateDate(updateDate);
        mag.setImageUrl(imageUrl);
        mag.setLogoId(logoId);
        mag.setImageId(imageId);
        mag.setEPGId(epgId);
        return mag;
    }
    
    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public Date getUpdateDate() {
        return mUpdateDate;
    }

    public void setUpdateDate(Date mUpdateDate) {
        this.mUpdateDate = mUpdateDate;
    }

    public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public long getImageId() {
		return mImageId;
	}

	public void setImageId(long mImageId) {
		this.mImageId = mImageId;
	}

	public long getLogoId() {
		return mLogoId;
	}

	public void setLogoId(long mLogoId) {
		this.mLogoId = mLogoId;
	}

	public long getEPGId() {
		return mEPGId;
	}

	public void setEPGId(long mEPGId) {
		this.mEPGId = mEPGId;
	}

	@Override
    public String toString() {
        return "Magazine [mId=" + mId + ", mName=" + mName + ", mUpdateDate=" + mUpdateDate
                + ", mImageUrl=" + mImageUrl + ", mImageId=" + mImageId + ", mLogoId=" + mLogoId + ", mEPGId=" + mEPGId + "]";
    }
}
