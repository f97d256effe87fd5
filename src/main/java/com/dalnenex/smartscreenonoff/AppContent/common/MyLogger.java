/*
 * Routes debug logs and exception stack traces through MyApplication.appDebug, printing only when
 * it is true; lw accepts a warning and discards it.
 */
package com.dalnenex.smartscreenonoff.AppContent.common;

import android.util.Log;

import com.dalnenex.smartscreenonoff.AppContent.Content.MyApplication;

public class MyLogger {
	
	public static void l(String tag, String mess) {
		if (MyApplication.appDebug) {
			Log.d(tag, mess);
		}		
	}

	// Warnings are not logged.
	public static void lw(String tag, String mess) {
	}

	public static void e(Exception e) {
		if (MyApplication.appDebug) {
			e.printStackTrace();
		}	
	}

}
