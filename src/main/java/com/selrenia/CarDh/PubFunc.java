/*
 * Static helpers that push the current time and date into native code as integers, and let static
 * callers reach the running activity's exit dialog.
 */
package com.selrenia.CarDh;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PubFunc {
	@SuppressLint("SimpleDateFormat")
	public static void GetTime() throws ParseException
	{
		Date begin;
		Date end;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		begin = sdf.parse("2005-01-01 10:00:00");
		end = new Date(System.currentTimeMillis());
		// Whole seconds since a fixed reference moment, parsed in the default time zone, split
		// into minutes and leftover seconds; for example, 125 s gives 2 and 5.
		int nTime = (int) ((end.getTime() - begin.getTime()) / 1000);
		int mm = nTime / 60;
		int ss = nTime % 60;
		GL2JNILib.SetTime(mm, ss);
	}
	
	public static void GetDate()
	{
		SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMdd");		
		Date now = new Date(System.currentTimeMillis());		
        String str = dfs.format(now);
        // A yyyyMMdd string parses to an eight-digit int, so later days compare greater.
        int nValue = Integer.parseInt(str);        		
		GL2JNILib.SetDate(nValue);
	}
	
	public static void GetDate1() throws ParseException
	{
		SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMdd");		
		Date now = new Date(System.currentTimeMillis());
		// This formats the day that precedes now by one day's length.
		Date yesterday = new Date(now.getTime() - DateUtils.DAY_IN_MILLIS);
        String str = dfs.format(yesterday);
        int nValue = Integer.parseInt(str);        		
		GL2JNILib.SetDate1(nValue);
	}
	
	public static void DoExit()
	{
        // Needs s_pActivity, which FullscreenActivity.onCreate sets.
        s_pActivity.dlgExit();
	}
	
	public static FullscreenActivity s_pActivity;
}
