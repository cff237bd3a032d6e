/*
 * Thin forwarder holding an SKMapsCore: each method passes its call straight to that core and
 * returns the core's result.
 */
package com.zentatec.ngx;

class SKMapsCoreWrapper {
	
	SKMapsCore core;
	
	SKMapsCoreWrapper(SKMapsCore sdkcore) {
		this.core = sdkcore;
		
	}
	
	final boolean setProxy(final int proxyType, final String address,
			final String username, final int port, final boolean tunneling, final String password,
			final String realm) {
		return core.configureProxy(proxyType, address, username, port, tunneling, password, realm);
	}
	final boolean enableProxy(boolean e) {
		// The wrapper always sends 0 as the native first argument.
		return core.enableproxy(0, e);
	}
	
	final void setOnline(boolean on) {
		core.setonline(on);
	}
	final void setDeveloperKey(String key) {
		core.applyDeveloperKey(key);
	}
}
