/*
 * Static formatting helpers that turn epoch millis into a date string in a given pattern, and a
 * kilobyte count into a one-decimal KB, MB or GB label.
 */
package com.selrabex.playinfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {
	
	public static String convertMillisToDate(long millis, String format ) {
		Date d = new Date();
		d.setTime( millis );
		
		return new SimpleDateFormat(format, Locale.US).format(d);
	}
	
	/**
	 * Thresholds are strict, so exactly 1024 prints "1024.0 KB", 1536 gives "1.5 MB" and 2097152
	 * gives "2.0 GB".
	 */
	public static String convertKBtoFormat( long size ){
		String unit = "KB";
		double calculatedValue = size;
		
		if( size > 1024 * 1024 ){
			// GB
			calculatedValue = ( size / 1024.0 ) / 1024;
			unit = "GB";
			
		}else if( size > 1024 ){
			// MB
			calculatedValue = (double)size / 1024;
			unit = "MB";
		}
		// KB
		return String.format(Locale.US, "%.1f", calculatedValue) + " " + unit;
	}
}
