/*
 * Holds mutable static fields that the app's activities read and write directly to share state;
 * every field, including the numeric codes, can be reassigned by any class and keeps its value for
 * the life of the process.
 */
package ndu.app.studendex;

import android.graphics.Bitmap;

import ndu.app.database.UserLocalStore;

public class Global {

	public static String request = "0";
	public static String resetPassword = null;
	public static int login = 0;
	public static String imageStr;
	public static Bitmap cBitmap = null;
	public static Bitmap cBitmap_original;
	public static int checkPincode = 1;
	public static int checkEmailResetRequest = 2;
	public static int checkPassword = 3;
	public static String email;
	public static String EmailAddress;
	public static String pinCode;
	public static UserLocalStore userLocalStore;
	public static boolean tab_reselected = false;
	public static int refreshing = 0;
	public static Boolean noMorePosts = false;
}
