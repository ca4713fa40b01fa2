package com.TalraTec;

import java.util.ArrayList;

public class GlobalConfiguration {
	
	public static long operatorCode = 7175444;
	public static long baseOperatorCode = 71;
	public static boolean isBaseUser = true;
	
	public static boolean isPlutinumUser = true;
	public static int voice_configuration = 3;
	/**
	 * Raw list of call log items, rebuilt by CallLogActivity on each load.
	 */
	public static ArrayList ItemsCallloglist = new ArrayList();	
}
