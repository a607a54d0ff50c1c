package com.talnolin.alipay;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the order text for Alipay with the merchant's RSA private key.
 */
public class SignUtils
{
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * The SHA1withRSA signature of content, Base64 encoded. privateKey is the Base64 PKCS#8 key
	 * (line breaks and PEM header lines are allowed). Without a usable key the signature is "".
	 */
	public static String sign(String content, String privateKey)
	{
		if (TextUtils.isEmpty(privateKey))
		{
			return "";
		}
		try
		{
			String base64Key = privateKey.replaceAll("-----[^-]*-----", "").replaceAll("\\s", "");
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
}
