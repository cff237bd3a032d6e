/*
 * A single shared manager keeps a queue whose head is the item in work. startDownload fills the
 * queue and starts a thread that downloads and installs the head, drops it and moves on. The queue
 * is shared under the object's lock, while pause and cancel requests reach the thread through
 * volatile fields it reads after each chunk. Events go to the listener of the last getInstance
 * call, which must come before any other call.
 */
package com.zentatec.ngx.sdktools.download;

import com.zentatec.ngx.packages.SKPackageManager;
import com.zentatec.ngx.util.SKLogging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a queue of packages one after the other on its own thread, file by file, resuming a
 * partly downloaded file with an HTTP range request, then installs each finished package. A pause
 * or a failure stops the thread and empties the queue; the caller starts again with the items
 * where they stopped.
 */
public class SKToolsDownloadManager {

	private static final String TAG = "SKToolsDownloadManager";

	private static SKToolsDownloadManager instance;

	private SKToolsDownloadListener downloadListener;

	private final List<SKToolsDownloadItem> queuedItems = new ArrayList<>();

	private Thread downloadThread;

	private String mapResourcesPath;

	/**
	 * Set by a caller thread and read without the lock by the download thread after every chunk;
	 * it is cleared only when a new thread starts.
	 */
	private volatile boolean pauseRequested;

	/**
	 * Code of the head item to cancel; the download thread acts on it after its next chunk and
	 * then clears it.
	 */
	private volatile String cancelledItemCode;

	private SKToolsDownloadManager() {
	}

	/**
	 * @param listener receives the events from now on
	 */
	public static synchronized SKToolsDownloadManager getInstance(SKToolsDownloadListener listener) {
		if (instance == null) {
			instance = new SKToolsDownloadManager();
		}
		instance.downloadListener = listener;
		return instance;
	}

	public synchronized boolean isDownloadProcessRunning() {
		return downloadThread != null && downloadThread.isAlive();
	}

	/**
	 * Queues the items not queued yet and starts the download thread if it is not running.
	 *
	 * @param mapResourcesPath map resources the packages are installed into
	 */
	public synchronized void startDownload(List<SKToolsDownloadItem> items, String mapResourcesPath) {
		this.mapResourcesPath = mapResourcesPath;
		for (SKToolsDownloadItem item : items) {
			// Items are matched by code, so one already queued is not added twice; the resources
			// path applies to the whole queue.
			if (findQueuedItem(item.getItemCode()) == null) {
				queuedItems.add(item);
			}
		}
		if (!isDownloadProcessRunning() && !queuedItems.isEmpty()) {
			// Flags are reset only for a new thread, so a pause left over from the last run does
			// not stop this one at its first chunk.
			pauseRequested = false;
			cancelledItemCode = null;
			downloadThread = new Thread(this::downloadQueuedItems, TAG);
			downloadThread.start();
		}
	}

	/**
	 * Pauses the running download after its current chunk.
	 */
	public synchronized void pauseDownloadThread() {
		if (isDownloadProcessRunning()) {
			pauseRequested = true;
		}
	}

	/**
	 * Cancels a queued item and deletes its files.
	 *
	 * @return false when the item is not in the queue
	 */
	public boolean cancelDownload(String code) {
		synchronized (this) {
			SKToolsDownloadItem item = findQueuedItem(code);
			if (item == null) {
				return false;
			}
			// The running head item is being written by the download thread, so it is only flagged
			// here; the thread deletes its files and sends the cancel event when it next checks
			// after a chunk.
			if (item == queuedItems.get(0) && isDownloadProcessRunning()) {
				cancelledItemCode = code;
				return true;
			}
			queuedItems.remove(item);
			deleteFiles(item);
			item.setDownloadState(SKToolsDownloadItem.NOT_QUEUED);
			item.setNoDownloadedBytes(0);
			item.setCurrentStepIndex((byte) 0);
		}
		// Sent outside the lock, so the listener does not run while holding the manager's monitor.
		downloadListener.onDownloadCancelled(code);
		return true;
	}

	private SKToolsDownloadItem findQueuedItem(String code) {
		for (SKToolsDownloadItem item : queuedItems) {
			if (item.getItemCode().equals(code)) {
				return item;
			}
		}
		return null;
	}

	private void downloadQueuedItems() {
		while (true) {
			SKToolsDownloadItem item;
			synchronized (this) {
				if (queuedItems.isEmpty()) {
					return;
				}
				item = queuedItems.get(0);
			}
			// A false result means a pause, a failure or missing space. The queue is emptied, but
			// each item keeps its state, step and partial file, so a new start resumes it.
			if (!downloadItem(item)) {
				synchronized (this) {
					queuedItems.clear();
				}
				return;
			}
		}
	}

	/**
	 * @return true when the queue goes on with the next item
	 */
	private boolean downloadItem(SKToolsDownloadItem item) {
		List<SKToolsDownloadItem.DownloadStep> steps = item.getDownloadSteps();
		item.setDownloadState(SKToolsDownloadItem.DOWNLOADING);
		if (!hasSpaceFor(item)) {
			downloadListener.onNotEnoughMemoryOnCurrentStorage(item);
			return false;
		}
		for (int i = item.getCurrentStepIndex(); i < steps.size(); i++) {
			item.setCurrentStepIndex((byte) i);
			boolean responseReceived = false;
			try {
				SKToolsDownloadItem.DownloadStep step = steps.get(i);
				File file = new File(step.destinationPath);
				file.getParentFile().mkdirs();
				long existing = file.exists() ? file.length() : 0;
				// Progress is rebuilt from the sizes of earlier steps plus the bytes on disk: with
				// steps of 100 and 200 bytes and 50 bytes of the second file saved, it is 150.
				item.setNoDownloadedBytes(sizeBefore(steps, i) + existing);
				if (existing >= step.size) {
					continue;
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(step.url).openConnection();
				if (existing > 0) {
					// Asks only for the rest of the file, for example bytes=50- when 50 bytes
					// exist.
					connection.setRequestProperty("Range", "bytes=" + existing + "-");
				}
				int responseCode = connection.getResponseCode();
				responseReceived = true;
				if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + responseCode + " for " + step.url);
				}
				// A 206 means the range was honoured and bytes are appended. A 200 means the whole
				// file is sent again, so the file is rewritten and progress drops back to the
				// earlier steps' total.
				boolean append = responseCode == HttpURLConnection.HTTP_PARTIAL;
				if (!append) {
					item.setNoDownloadedBytes(sizeBefore(steps, i));
				}
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
					byte[] buffer = new byte[16 * 1024];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						item.setNoDownloadedBytes(item.getNoDownloadedBytes() + read);
						downloadListener.onDownloadProgress(item);
						if (item.getItemCode().equals(cancelledItemCode)) {
							// The stream is closed before cancelCurrent deletes the file;
							// returning true lets the thread go on with the next item.
							out.close();
							cancelCurrent(item);
							return true;
						}
						if (pauseRequested) {
							item.setDownloadState(SKToolsDownloadItem.PAUSED);
							downloadListener.onDownloadPaused(item);
							return false;
						}
					}
				}
			} catch (IOException e) {
				SKLogging.writeLog(TAG, "Download of " + item.getItemCode() + " failed", e, SKLogging.LOG_ERROR);
				downloadListener.onInternetConnectionFailed(item, responseReceived);
				return false;
			}
		}
		item.setDownloadState(SKToolsDownloadItem.DOWNLOADED);
		downloadListener.onDownloadProgress(item);
		install(item);
		synchronized (this) {
			queuedItems.remove(item);
		}
		return true;
	}

	private void install(SKToolsDownloadItem item) {
		item.setDownloadState(SKToolsDownloadItem.INSTALLING);
		downloadListener.onInstallStarted(item);
		List<File> files = new ArrayList<>();
		for (SKToolsDownloadItem.DownloadStep step : item.getDownloadSteps()) {
			files.add(new File(step.destinationPath));
		}
		if (SKPackageManager.getInstance().installOfflinePackage(item.getItemCode(), files, mapResourcesPath)) {
			item.setDownloadState(SKToolsDownloadItem.INSTALLED);
			downloadListener.onInstallFinished(item);
		} else {
			// A failed install sends no event; the item is still taken off the queue.
			item.setDownloadState(SKToolsDownloadItem.DOWNLOADED);
		}
	}

	private void cancelCurrent(SKToolsDownloadItem item) {
		synchronized (this) {
			queuedItems.remove(item);
			cancelledItemCode = null;
		}
		deleteFiles(item);
		item.setDownloadState(SKToolsDownloadItem.NOT_QUEUED);
		item.setNoDownloadedBytes(0);
		item.setCurrentStepIndex((byte) 0);
		downloadListener.onDownloadCancelled(item.getItemCode());
	}

	private boolean hasSpaceFor(SKToolsDownloadItem item) {
		List<SKToolsDownloadItem.DownloadStep> steps = item.getDownloadSteps();
		if (steps.isEmpty()) {
			return true;
		}
		File dir = new File(steps.get(0).destinationPath).getParentFile();
		dir.mkdirs();
		// Needs the total of all steps minus what is already counted: 300 bytes in all with 150
		// done needs 150 free in the first file's folder.
		return dir.getUsableSpace() >= sizeBefore(steps, steps.size()) - item.getNoDownloadedBytes();
	}

	private static long sizeBefore(List<SKToolsDownloadItem.DownloadStep> steps, int index) {
		long size = 0;
		for (int i = 0; i < index; i++) {
			size += steps.get(i).size;
		}
		return size;
	}

	private static void deleteFiles(SKToolsDownloadItem item) {
		for (SKToolsDownloadItem.DownloadStep step : item.getDownloadSteps()) {
			new File(step.destinationPath).delete();
		}
	}
}
