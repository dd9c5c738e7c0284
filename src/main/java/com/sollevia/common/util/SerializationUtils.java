/*
 * Writes one object graph to a private app file and reads it back, both through Java
 * serialization.
 */
package com.sollevia.common.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to private files of the application.
 */
public final class SerializationUtils {

	private SerializationUtils() {
	}

	/**
	 * A failed write is printed and otherwise ignored.
	 */
	public static void saveObject(Context context, String fileName, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(
				context.openFileOutput(fileName, Context.MODE_PRIVATE)))) {
			out.writeObject(object);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or cannot be read back.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadObject(Context context, String fileName) {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(
				context.openFileInput(fileName)))) {
			// The cast is unchecked, so a file holding another type fails with ClassCastException
			// only where the caller assigns the result.
			return (T) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// A missing file raises FileNotFoundException, which is an IOException, so it lands
			// here too.
			return null;
		}
	}

	public static void deleteFile(Context context, String fileName) {
		context.deleteFile(fileName);
	}
}
