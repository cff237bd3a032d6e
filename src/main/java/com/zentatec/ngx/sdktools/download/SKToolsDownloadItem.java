package com.zentatec.ngx.sdktools.download;

import java.util.List;

/**
 * One package to download: its files, one download step each, and how far it got.
 */
public class SKToolsDownloadItem {

	/**
	 * The states follow the life of an item in this order, and the download manager sets them as
	 * it goes.
	 */
	public static final byte NOT_QUEUED = 0;
	public static final byte QUEUED = 1;
	public static final byte DOWNLOADING = 2;
	public static final byte PAUSED = 3;
	public static final byte DOWNLOADED = 4;
	public static final byte INSTALLING = 5;
	public static final byte INSTALLED = 6;

	private final String itemCode;

	private final List<DownloadStep> downloadSteps;

	private byte downloadState;

	/**
	 * Bytes over all steps, including those finished before. It is not the progress of the current
	 * file alone.
	 */
	private long noDownloadedBytes;

	/**
	 * The step a paused or failed download continues from.
	 */
	private byte currentStepIndex;

	public SKToolsDownloadItem(String itemCode, List<DownloadStep> downloadSteps, byte downloadState, long noDownloadedBytes) {
		this.itemCode = itemCode;
		this.downloadSteps = downloadSteps;
		this.downloadState = downloadState;
		this.noDownloadedBytes = noDownloadedBytes;
	}

	public String getItemCode() {
		return itemCode;
	}

	public List<DownloadStep> getDownloadSteps() {
		return downloadSteps;
	}

	public byte getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(byte downloadState) {
		this.downloadState = downloadState;
	}

	/**
	 * @return bytes downloaded over all the steps
	 */
	public long getNoDownloadedBytes() {
		return noDownloadedBytes;
	}

	public void setNoDownloadedBytes(long noDownloadedBytes) {
		this.noDownloadedBytes = noDownloadedBytes;
	}

	public byte getCurrentStepIndex() {
		return currentStepIndex;
	}

	public void setCurrentStepIndex(byte currentStepIndex) {
		this.currentStepIndex = currentStepIndex;
	}

	/**
	 * One file of a package: where it comes from, where it goes and its size in bytes.
	 */
	public static class DownloadStep {

		/**
		 * These fields are package-private, so the download manager reads them directly.
		 */
		final String url;

		final String destinationPath;

		/**
		 * Expected file length in bytes. A file already this large is taken as complete.
		 */
		final long size;

		public DownloadStep(String url, String destinationPath, long size) {
			this.url = url;
			this.destinationPath = destinationPath;
			this.size = size;
		}
	}
}
