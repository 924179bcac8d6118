/*
 * Hashes a string with MD5.genMD5, the helper RestStand uses for passwords.
 */
package com.melsatra.loadImage;

import com.netview.util.common.MD5;

public class ImageUtil {

    public static String md5(String str) {
        return MD5.genMD5(str);
    }
}
