package com.brivazo.tt;

/**
 * Entry of the IM library: holds the configuration that the application gives at start.
 */
public class TTManager {
	private static final TTManager	sInstance	= new TTManager();

	private TTConfiguration			mConfiguration;

	public static TTManager getInstance() {
		return sInstance;
	}

	public void init(TTConfiguration configuration) {
		mConfiguration = configuration;
	}

	public TTConfiguration getConfiguration() {
		return mConfiguration;
	}
}
