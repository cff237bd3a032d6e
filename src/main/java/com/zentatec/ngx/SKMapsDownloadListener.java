package com.zentatec.ngx;

/**
 * Map data download events reported by the native core.
 */
public interface SKMapsDownloadListener {

	/**
	 * Either this or onDownloadFinished is the last event of a download.
	 */
	void onDownloading();

	void onDownloadFailed();

	void onDownloadFinished();
}
