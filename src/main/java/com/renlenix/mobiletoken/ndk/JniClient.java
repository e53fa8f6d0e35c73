/*
 * Exposes static string functions implemented in the native MobileToken library, which loads when
 * this class first initializes.
 */
package com.renlenix.mobiletoken.ndk;

public class JniClient {

    static {
        // A missing library throws UnsatisfiedLinkError, so no native method here is callable.
        System.loadLibrary("MobileToken");
    }

    public static native String encode(String value);

    public static native String decode(String value);


    /**
     * 动态令牌过程
     */
    public static native String getDynamicNumber(String secretKey, String initNumber);


}
