/*
 * Holds fixed app settings and the storage paths under the app's folder. ROOT is built once, when
 * the class loads, from the external storage directory. For example, a storage path of /sdcard
 * gives /sdcard/MyCamera/thumb/ as THUMB_PATH.
 */
package com.melsatra.app;

import android.os.Environment;

public class NVAppConfig {

	public static final String  UCID 			= "YOUR_UCID";
	public static final String  GCM_SENDER_ID 	= "YOUR_GCM_SENDER_ID";
	public static final String  MC_BUCKETNAME_1 = "example-motioncapture-us";

	/** default app resources root name */
	private static final String APP_RES_ROOT_NAME = "MyCamera";
	/** app resources root path */
	public static final String  ROOT = Environment.getExternalStorageDirectory().getPath() + "/" + APP_RES_ROOT_NAME + "/";

	public static final String  THUMB_PATH     = ROOT + "thumb/";
	public static final String  IMAGE_PATH = ROOT + "image/";

	
}
