/*
 * Wraps a LongSparseArray so it can go through Java serialization by writing its entries by hand.
 * writeObject emits a version long, the count, then key and value pairs in index order. readObject
 * reads them back in the same order into a new array sized for the count.
 */
package com.sollevia.m6info.util;

import android.support.v4.util.LongSparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableLongSparseArray<E> implements Serializable {
	
	private static final long serialVersionUID = 9009461525728790470L;

	private LongSparseArray<E> sparseArray;

	public SerializableLongSparseArray(LongSparseArray<E> longSparseArray) {
		sparseArray = longSparseArray;
	}

	public LongSparseArray<E> getLongSparseArray() {
		return sparseArray;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeLong(serialVersionUID);
		int size = sparseArray.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			long key = sparseArray.keyAt(i);
			out.writeLong(key);
			E e = sparseArray.get(key);
			out.writeObject(e);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		long longVersion = in.readLong();
		// A stream written with a different serialVersionUID is rejected.
		if(longVersion != serialVersionUID) {
			throw new IOException("serial version mismatch");
		}
		int size = in.readInt();
		sparseArray = new LongSparseArray<E>(size);
		for (int i = 0; i < size; i++) {
			long key = in.readLong();
			@SuppressWarnings("unchecked")
			E e = (E) in.readObject();
			sparseArray.put(key, e);
		}
	}

}
