/*
 * Thin wrappers over java.io.File. The static helpers resolve and test paths for Config and
 * AppCore. The instance helpers need the Context, which copyAsset uses to read the app's assets.
 */
package app.privavio.maps;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class FileUtils {
	private Context context;

	FileUtils(Context context) {
		this.context = context;
	}

	/** The path under the external storage folder */
	static String resolveExternalPath(String path) {
		// The result has no trailing separator, which is why Config appends "/".
		return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
	}

	static boolean makeDirs(String path) {
		// mkdirs returns false both when the folder already exists and when it cannot be created.
		return new File(path).mkdirs();
	}

	static boolean pathExists(String path) {
		return new File(path).exists();
	}

	final boolean fileExists(String dir, String name) {
		return new File(dir, name).exists();
	}

	final boolean deleteFile(String dir, String name) {
		// Returns false when nothing was deleted, including when the file does not exist.
		return new File(dir, name).delete();
	}

	/** Copies an asset of the app to the path */
	final void copyAsset(String asset, String path) throws Exception {
		InputStream input = context.getAssets().open(asset);
		FileOutputStream output = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[4096];
			int read;
			// read returns -1 at the end of the stream, which ends the loop. Each chunk is written
			// only up to the count actually read.
			while ((read = input.read(buffer)) > 0) {
				output.write(buffer, 0, read);
			}
		} finally {
			// Both streams are closed even when a read or a write throws.
			input.close();
			output.close();
		}
	}
}
