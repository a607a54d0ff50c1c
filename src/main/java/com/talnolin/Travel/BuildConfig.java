package com.talnolin.Travel;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
