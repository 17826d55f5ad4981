/*
 * Logging wrapper over android.util.Log. Every public method routes through log, which drops
 * messages while the static flag is off and picks the tag from the first argument. The flag starts
 * on and is switched by the two toggle methods.
 */
package com.rentador.util.debug;

import android.util.Log;

public class D {
	private static boolean enableDebug = true;
	
    public static void enableDubug(){
        enableDebug = true; 
    }
    
    public static void disableDubug(){
        enableDebug = false;
    }
    
	private static void log(int lvl, Object obj, String msg) {
		if (enableDebug) {
			// A String argument is used as the tag itself, any other object gives its class's
			// simple name, and null gives "D".
			String tag = obj == null ? "D" : obj instanceof String ? (String) obj : obj.getClass().getSimpleName();
			Log.println(lvl, tag, msg);
		}
    }
    
    public static void e (Throwable tr) {
    	log(Log.ERROR, null, tr.toString());
    }


	public static void e(Object obj, String msg) {
    	log(Log.ERROR, obj, msg);
	}
	
	
	public static void i(Object obj, String msg) {
    	log(Log.INFO, obj, msg);
	}
	
	/**
	 * Writes three INFO entries, with msg between two separator lines.
	 */
	public static void i_multiple(Object obj, String msg) {
    	log(Log.INFO, obj, "#######################################");
    	log(Log.INFO, obj, msg);
    	log(Log.INFO, obj, "#######################################");
	}
	
	public static void v(Object obj, String msg) {
    	log(Log.VERBOSE, obj, msg);
	}
	
	public static void d(Object obj, String msg) {
    	log(Log.DEBUG, obj, msg);
	}
	
	public static void w(Object obj, String msg) {
    	log(Log.WARN, obj, msg);
	}


    
}
