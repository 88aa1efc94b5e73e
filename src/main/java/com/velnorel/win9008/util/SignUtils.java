/*
 * Signs text with an RSA private key given as Base64-encoded PKCS8 bytes. It applies SHA1withRSA
 * to the UTF-8 bytes of the content and returns the signature as Base64 without line breaks.
 */
package com.velnorel.win9008.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单 RSA 签名
 */
public class SignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 用商户私钥(PKCS8，Base64)对内容签名
	 * @return Base64 的签名；私钥无效时为空串
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as bad Base64, unreadable key data or an unsupported algorithm, is
			// printed, and the method then returns an empty string.
			e.printStackTrace();
		}
		return "";
	}
}
