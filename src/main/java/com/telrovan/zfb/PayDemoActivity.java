package com.telrovan.zfb;

/**
 * Holds the RSA private key (PKCS8, base64) that signs Alipay orders; frmbuy_NO sets it.
 */
public class PayDemoActivity {
	public static String privateKey = "";
}
