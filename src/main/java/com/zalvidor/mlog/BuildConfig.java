package com.zalvidor.mlog;

/* Automatically generated file. DO NOT MODIFY */
@SuppressWarnings("all")
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
