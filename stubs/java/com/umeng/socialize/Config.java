/*
 * Stand-in for the Umeng share SDK's Config (com.umeng.socialize), which no registry serves here.
 * Only the members the app calls.
 */
package com.umeng.socialize;

public class Config {
	public static boolean DEBUG = false;
}
