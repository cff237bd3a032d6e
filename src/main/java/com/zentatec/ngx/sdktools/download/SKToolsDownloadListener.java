package com.zentatec.ngx.sdktools.download;

/**
 * Events of the download manager; they come from its download thread.
 */
public interface SKToolsDownloadListener {

	/**
	 * Bytes arrived, or the state of the item changed (downloaded at the end).
	 */
	void onDownloadProgress(SKToolsDownloadItem currentDownloadItem);

	void onDownloadCancelled(String currentDownloadItemCode);

	void onDownloadPaused(SKToolsDownloadItem currentDownloadItem);

	/**
	 * responseReceivedFromServer is true once an HTTP status code was read, including failures
	 * while reading the body afterwards.
	 */
	void onInternetConnectionFailed(SKToolsDownloadItem currentDownloadItem, boolean responseReceivedFromServer);

	void onAllDownloadsCancelled();

	void onNotEnoughMemoryOnCurrentStorage(SKToolsDownloadItem currentDownloadItem);

	void onInstallStarted(SKToolsDownloadItem currentInstallingItem);

	void onInstallFinished(SKToolsDownloadItem currentInstallingItem);
}
