package com.sollevia.m6info.model;

/**
 * Represents the result of an asynchronous call, containing data or an {@link Exception}.
 * 
 * @param <D> the type of returned object
 */
public class AsyncResult<D> {

	private Exception mException;

	private D mData; 

	public void setException(Exception e) {
		this.mException = e;
	}

	public void setData(D data) {
		this.mData = data;
	}

	/**
	 * A set exception is thrown in preference to any data. With neither set, null is returned.
	 */
	public D getData() throws Exception {
		
		if (mException != null) {
			throw mException;
		}

		return mData;
	}

}
