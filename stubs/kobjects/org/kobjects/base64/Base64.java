/*
 * Stand-in for kObjects (org.kobjects.base64.Base64): Base64 encoding handed on to java.util.Base64.
 * Like the original it breaks the text with CRLF every 60 characters (the MIME encoder); the
 * server strips that whitespace before decoding.
 */
package org.kobjects.base64;

public class Base64 {

	private static final java.util.Base64.Encoder ENCODER =
			java.util.Base64.getMimeEncoder(60, new byte[] { '\r', '\n' });

	public static String encode(byte[] data) {
		return ENCODER.encodeToString(data);
	}
}
