/*
 * Java side of the "ngnative" library, which it loads when the class is initialized and whose
 * entry points it declares: startup variants, online state, proxy, developer key, cache limit,
 * unzip and request parameters. A download listener is held only through a soft reference, and
 * downloadcallback relays a download state to it on the main thread. configureProxy and
 * applyDeveloperKey are the package-visible routes into their private natives.
 */
package com.zentatec.ngx;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;

class SKMapsCore {
	
	/**
	 * Bound to the main looper in the constructor, so listener callbacks always run on the UI
	 * thread.
	 */
	private Handler handler;
	
	/**
	 * Package code assigns this directly; null means no listener. The garbage collector may clear
	 * the referent under memory pressure, and after that callbacks are silently dropped.
	 */
	SoftReference<SKMapsDownloadListener> listenerRef;
	
	/**
	 * Returns null in two cases: no reference was set, or its referent was already cleared.
	 */
	final SKMapsDownloadListener getDownloadListener() {
		if(listenerRef != null) {
			return listenerRef.get();
		}
		return null;
	}
	
	/**
	 * Maps the two flags to one of three listener methods. Active and successful calls
	 * onDownloading, active and unsuccessful calls onDownloadFailed, and inactive calls
	 * onDownloadFinished whatever isSuccess is. If there is no listener at call time, nothing is
	 * posted.
	 */
	private void downloadcallback(final boolean isActive, final boolean isSuccess) {
		final SKMapsDownloadListener listener = getDownloadListener(); 
		if(listener == null) {
			return;
		}
		
		final SKMapsCore self = this;
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(isActive) {
					if (isSuccess) {
						// The listener checked before the post is used here, so it is never null
						// even if the soft reference was cleared after the post.
						listener.onDownloading();
					} else {
						listener.onDownloadFailed();
					}
				} else {
					listener.onDownloadFinished();
				}				
			}
		});
	}
	
	/**
	 * Passes the arguments to setproxy in the same positions and returns its result unchanged.
	 */
	final boolean configureProxy(final int proxytype, final String address, final String username, final int port, final boolean tunneling, final String password, final String realm) {
		return setproxy(proxytype, address, username, port, tunneling, password, realm);
	}
	
	/**
	 * A null key throws NullPointerException("Invalid parameter") and never reaches the native
	 * setter.
	 */
	final void applyDeveloperKey(String key) {
		if(key != null) {
			setdeveloperkey(key);
		} else {
			throw new NullPointerException("Invalid parameter");
		}
	}
	
	native void init(String peid, String osversion,
			String mapresources, String routefindresources, String cpath, String requestpath, String resources,
			String language, String voices, float dpi_scale,
			int screenWidth, int screenHeight, boolean fullscreen, int colordepth,
			boolean vsync, int msaa, String ogles_version, int texture_quality,
			String proxycfgpath, int proxy_server_port, int proxy_server_default_conn_count,
			int proxy_server_conn_count, String app_peid, boolean loglib,
			String logfilename, int loglevel, String max_appid, String max_apppeid,
			String max_version, String max_appname, String max_appmajorversion) ;
	
	native void initadvisor(String skins, String language, String modes, int highwaycount, String cpath);
	
	native void initmaponly(String peid, String osversion,
			String mapresources, String routefindresources, String cpath, String requestpath, String resources,
			String language, String voices, float dpi_scale,
			int screenWidth, int screenHeight, boolean fullscreen, int colordepth,
			boolean vsync, int msaa, String ogles_version, int texture_quality,
			String proxycfgpath, int proxy_server_port, int proxy_server_default_conn_count,
			int proxy_server_conn_count, String app_peid, boolean loglib, String logfilename, int loglevel);
	
	native void initfcd(String peid, String osversion,
			String mapresources, String routefindresources, String cpath, String requestpath, String resources,
			String language, String voices,
			int servs_conn_count, String app_peid, String client_peid, String major_version);

	native boolean finalizelibrary();
	
	native void setonline(boolean v);
	native boolean getonline();

	native void setneedonlineconnectiondelay(int t);

	private native boolean setproxy(int proxyserverip, String parampath,
			String username, int port, boolean enabled, String password,
			String realm);

	native boolean enableproxy(int dummy, boolean enable);
	native String getdeveloperkey();
	private native void setdeveloperkey(String key);
	native int setdownloadcallbacks(String classname, String msgname);
	private native void registercoredump(String dumppath);
	native boolean setcachelimit(long maxbytes);
	private native int revisionnumber();
	native int unzipfile(String zippath, String destinationpath);
	native void setrequestparameters(String[] keys, String[] value);
	native boolean updatemapversion(final int mapVersion);
	
	static {
		// Runs before any native method here can be called; if the library cannot be loaded, class
		// initialization fails.
		System.loadLibrary("ngnative");
	}

	/**
	 * Looper.getMainLooper works from any thread, so this object may be built off the UI thread.
	 */
	SKMapsCore() {
		handler = new Handler(Looper.getMainLooper());
	}
}
