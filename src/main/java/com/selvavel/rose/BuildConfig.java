package com.selvavel.rose;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
