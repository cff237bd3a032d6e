package com.zentatec.ngx.packages;

import com.zentatec.ngx.Config;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.versioning.SKVersioningManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The offline map packages: where the server lists them for the map version in use, and the
 * packages installed under the map resources.
 */
public class SKPackageManager {

	private static final String TAG = "SKPackageManager";

	private static SKPackageManager instance;

	public static synchronized SKPackageManager getInstance() {
		if (instance == null) {
			instance = new SKPackageManager();
		}
		return instance;
	}

	/**
	 * @return the URL of the package list (JSON) of the map version in use
	 */
	public String getMapsJSONPathForCurrentVersion() {
		// The map version is the path segment between the base URL and the file name.
		return Config.MAP_CHUNKS_URL + SKVersioningManager.getInstance().getLocalMapVersion() + "/maps.json";
	}

	/**
	 * @return the URL of the package list (XML) of the map version in use
	 */
	public String getMapsXMLPathForCurrentVersion() {
		return Config.MAP_CHUNKS_URL + SKVersioningManager.getInstance().getLocalMapVersion() + "/maps.xml";
	}

	/**
	 * Installs downloaded package files: zip archives are unpacked into the package folder, other
	 * files are moved there.
	 *
	 * @return true when every file was installed
	 */
	public boolean installOfflinePackage(String code, List<File> files, String mapResourcesPath) {
		// The package folder is mapResourcesPath + "Maps/packages/" + code. For example,
		// "/sdcard/maps/" and "DE" give "/sdcard/maps/Maps/packages/DE".
		File packageDir = getPackageDir(mapResourcesPath, code);
		packageDir.mkdirs();
		try {
			for (File file : files) {
				if (file.getName().endsWith(".zip")) {
					unzip(file, packageDir);
					// The archive is removed only after it unpacked without an exception.
					file.delete();
				} else if (!file.renameTo(new File(packageDir, file.getName()))) {
					throw new IOException("Could not move " + file);
				}
			}
			// The files already handled before a failure stay in the package folder, and the later
			// ones are left where they were.
			return true;
		} catch (IOException e) {
			SKLogging.writeLog(TAG, "Install of " + code + " failed", e, SKLogging.LOG_ERROR);
			return false;
		}
	}

	/**
	 * Removes an installed package.
	 *
	 * @return false when no such package is installed
	 */
	public boolean deleteOfflinePackage(String code) {
		File packageDir = getPackageDir(SKMaps.getInstance().getMapInitSettings().getMapResourcesPath(), code);
		// A missing package returns false without touching the disk. The result is the deletion of
		// the folder itself, which fails if any child could not be removed.
		return packageDir.isDirectory() && delete(packageDir);
	}

	private static File getPackageDir(String mapResourcesPath, String code) {
		// The path must match getMapsPath of the init settings, which also ends in "Maps/".
		return new File(mapResourcesPath, "Maps/packages/" + code);
	}

	private static void unzip(File zip, File dir) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				// An entry is accepted only if its canonical path is the folder itself or lies
				// below it. A name such as "../x" fails the whole install.
				File out = new File(dir, entry.getName());
				String dirPath = dir.getCanonicalPath();
				String outPath = out.getCanonicalPath();
				if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Archives may list files without separate folder entries, so the parent folder is
				// created for each file.
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					int n;
					// ZipInputStream returns -1 at the end of the current entry, so each loop
					// copies exactly one file.
					while ((n = in.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				}
			}
		}
	}

	private static boolean delete(File file) {
		// listFiles returns null for a plain file, which is then deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
