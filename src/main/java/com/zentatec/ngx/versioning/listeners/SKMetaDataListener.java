package com.zentatec.ngx.versioning.listeners;

import com.zentatec.ngx.util.SKLogging;

/**
 * Listener for map metadata downloads.
 */
public interface SKMetaDataListener {

	/**
	 * Called when the metadata download of a version ended.
	 *
	 * @param status status reported by the core
	 */
	public void onMetaDataDownloadFinished(int status);

	/**
	 * Default listener. It only logs a warning that no listener was set.
	 */
	static class EMPTY implements SKMetaDataListener {

		/**
		 * Tagged with the interface's name, not EMPTY's, so the log points at the listener that is
		 * missing.
		 */
		private static final String TAG = SKMetaDataListener.class.getSimpleName();

		@Override
		public void onMetaDataDownloadFinished(int status) {
			SKLogging.writeLog(TAG, "onMetaDataDownloadFinished called. No SKMetaDataListener was set!", (byte) 1);
		}
	}
}
