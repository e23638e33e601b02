/*
 * Holds the string names of a settings store and its keys; they are public and not final.
 */
package ru.torvetra.dict;

public class PreferencesKeys {
	
    public static String PrefsName="mysettings";
    public static String UserName="Name";
    public static String Music="Music";
    public static String PrefsGame="Game";
    public static String PrefsShowRateDialog = "ShowRateDialog";
    public static String PrefsShowiOS="Showevrika";
    public static String APP_Start = "Start";
}
