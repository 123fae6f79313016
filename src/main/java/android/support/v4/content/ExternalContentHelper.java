/*
 * Static helpers backed by the network and a private SharedPreferences file. A pair of methods
 * reads and bumps a stored count of SecurityExceptions. download streams a uri into a
 * timestamp-named file and deletes the file when the transfer fails. An undo list of effect
 * options round-trips through one ';'-joined string, and restoreUndoList picks each option's class
 * from the text before '='.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.mobile.bizo.tattoolibrary.BlurCommand;
import com.mobile.bizo.tattoolibrary.BrightnessCommand;
import com.mobile.bizo.tattoolibrary.ColorOption;
import com.mobile.bizo.tattoolibrary.ContrastOption;
import com.mobile.bizo.tattoolibrary.EffectOption;
import com.mobile.bizo.tattoolibrary.EraseOption;
import com.mobile.bizo.tattoolibrary.FlipHorizontalOption;
import com.mobile.bizo.tattoolibrary.FlipVerticalOption;
import com.mobile.bizo.tattoolibrary.HeightOption;
import com.mobile.bizo.tattoolibrary.PositionOption;
import com.mobile.bizo.tattoolibrary.TransparencyOption;
import com.mobile.bizo.tattoolibrary.WidthOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * Project helper for content coming from outside the app: downloads of http(s) images, the count of
 * SecurityExceptions met while opening picked images, and the text form of a tattoo's undo list.
 */
public final class ExternalContentHelper {
	private static final String PREFERENCES_NAME = "ExternalContentPreferences";
	private static final String SECURITY_EXCEPTION_OCCURRENCES_KEY = "securityExceptionOccurrences";
	// Saved options never contain this character (values hold digits, '.', ',', '-' and 'E')
	private static final String UNDO_SEPARATOR = ";";

	private ExternalContentHelper() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static int getSecurityExceptionOccurrences(Context context) {
		return getPreferences(context).getInt(SECURITY_EXCEPTION_OCCURRENCES_KEY, 0);
	}

	public static void incSecurityExceptionOccurrences(Context context) {
		// Reads the stored value (0 when absent) and writes it plus one, so the first call stores
		// 1; commit writes before returning.
		getPreferences(context).edit().putInt(SECURITY_EXCEPTION_OCCURRENCES_KEY, getSecurityExceptionOccurrences(context) + 1).commit();
	}

	/**
	 * Downloads the http(s) uri into a file in the given folder.
	 * @return the downloaded file
	 */
	public static File download(Uri uri, File dir) throws IOException {
		String name = uri.getLastPathSegment();
		// A uri with no last path segment, or an empty one, falls back to the name image.
		if (name == null || name.length() == 0) {
			name = "image";
		}
		// The millisecond prefix keeps repeated downloads of one name apart, e.g. .../tattoo.png
		// becomes <millis>_tattoo.png in dir.
		File file = new File(dir, System.currentTimeMillis() + "_" + name);
		HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
		InputStream input = null;
		OutputStream output = null;
		try {
			// Any status but 200, such as 404 or a redirect, throws before the output file is
			// opened.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Server answered " + connection.getResponseCode() + " for " + uri);
			}
			input = connection.getInputStream();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// Copies in 8 KB chunks until read returns -1, writing only the bytes actually read.
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} catch (IOException e) {
			// The stream is closed and nulled before the partial file is deleted, so finally does
			// not close it again; the exception is rethrown unchanged.
			if (output != null) {
				output.close();
				output = null;
			}
			file.delete();
			throw e;
		} finally {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
			connection.disconnect();
		}
		return file;
	}

	/**
	 * @return the options' saved strings ("name=value") joined by ';'
	 */
	public static String saveUndoList(List<EffectOption> undoList) {
		StringBuilder builder = new StringBuilder();
		for (EffectOption option : undoList) {
			// The separator goes only between entries, so one option gives no ';' and an empty
			// list gives an empty string.
			if (builder.length() > 0) {
				builder.append(UNDO_SEPARATOR);
			}
			builder.append(option.toSavedString());
		}
		return builder.toString();
	}

	/**
	 * Rebuilds an undo list written by {@link #saveUndoList(List)}.
	 */
	public static LinkedList<EffectOption> restoreUndoList(String saved) {
		LinkedList<EffectOption> undoList = new LinkedList<EffectOption>();
		// Null or empty input, as saved from an empty list, yields an empty list.
		if (saved == null || saved.length() == 0) {
			return undoList;
		}
		for (String entry : saved.split(UNDO_SEPARATOR)) {
			// An entry without '=', like erase, is its own name.
			String name = entry.split("=", 2)[0];
			// Options with values are rebuilt from the whole entry; erase and the two flips take
			// no data.
			if ("color".equals(name)) {
				undoList.add(new ColorOption(entry));
			} else if ("blur".equals(name)) {
				undoList.add(new BlurCommand(entry));
			} else if ("brightness".equals(name)) {
				undoList.add(new BrightnessCommand(entry));
			} else if ("contrast".equals(name)) {
				undoList.add(new ContrastOption(entry));
			} else if ("height".equals(name)) {
				undoList.add(new HeightOption(entry));
			} else if ("width".equals(name)) {
				undoList.add(new WidthOption(entry));
			} else if ("position".equals(name)) {
				undoList.add(new PositionOption(entry));
			} else if ("transparency".equals(name)) {
				undoList.add(new TransparencyOption(entry));
			} else if ("erase".equals(name)) {
				undoList.add(new EraseOption());
			} else if ("flipHorizontal".equals(name)) {
				undoList.add(new FlipHorizontalOption());
			} else if ("flipVertical".equals(name)) {
				undoList.add(new FlipVerticalOption());
			} else {
				// An unknown name aborts the whole restore rather than skipping the entry.
				throw new IllegalArgumentException("Unknown undo entry: " + entry);
			}
		}
		return undoList;
	}
}
