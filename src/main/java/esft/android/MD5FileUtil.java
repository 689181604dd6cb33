/*
 * Streams the file through an MD5 digest 8 KB at a time, so memory use does not grow with file
 * size, then writes the 16 digest bytes as 32 hex digits.
 */
package esft.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的 MD5，小写十六进制，服务器用它校验收到的文件。
 */
public class MD5FileUtil {

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// & 0xff makes the byte unsigned and %02x pads it, so 0x0a becomes "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
