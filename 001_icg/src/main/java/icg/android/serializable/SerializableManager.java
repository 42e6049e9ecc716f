package icg.android.serializable;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept in files of the program's own files folder between runs (for instance the audit a
 * service leaves when the system ends it, read by the next start).
 */
public class SerializableManager {

	private static File file(Context context, String fileName) {
		return new File(context.getFilesDir(), fileName);
	}

	public static boolean fileExists(Context context, String fileName) {
		return file(context, fileName).isFile();
	}

	/** False when it could not be written. */
	public static boolean writeSerializable(Context context, Serializable object, String fileName) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, fileName)))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Null when the file is missing or can't be read. */
	public static Object readSerializable(Context context, String fileName) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context, fileName)))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static void removeSerializable(Context context, String fileName) {
		file(context, fileName).delete();
	}
}
