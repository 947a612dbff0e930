/*
 * Reads an image resource into memory, XORs each byte with the static key taken in turn, and
 * decodes the result; if that fails, it loads the same path directly, returning null only when
 * that also fails.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

	// 资源解密密钥
	private static byte[] key;
	private int keyPtr = 0;

	static {
		Static.regClass(53);
		cinitclone();
	}

	public static void cinitclone() {
		key = new byte[] { 0, 0, 0, 0, 0, 0, 0 };
	}

	public static Image loadImage(String name) {
		InputStream is;
		Image img = null;

		// The resource path is "/x", then Graphics.rDir, then name.
		String res = new StringBuffer().append("/x").append(Graphics.rDir)
				.append(name).toString();

		try {
			is = "".getClass().getResourceAsStream(res);
			DataInputStream dis = new DataInputStream(is);
			byte[] b = new byte[dis.available()];
			dis.read(b, 0, b.length);
			dis.close();
			ImageLoader en = new ImageLoader();
			en.keyPtr = 0;
			byte bt;
			// The key index wraps, so with the 7-byte key byte 7 uses key[0] and byte 9 uses
			// key[2].
			for (int j = 0; j < b.length; j++) {
				bt = b[j];
				bt = (byte) ((en.key[en.keyPtr++] & 0xFF) ^ (bt & 0xFF));
				if (en.keyPtr >= en.key.length) {
					en.keyPtr %= en.key.length;
				}
				b[j] = bt;
			}

			img = Image.createImage(b, 0, b.length);
		} catch (IOException ie) {
		} catch (IllegalArgumentException ilae) {
		} catch (NullPointerException nulle) {
		}

		// Reached after any caught failure above, such as a missing resource or a key cleared by
		// clears().
		if (img == null) {
			try {
				img = Image.createImage(res);
			} catch (IOException ie) {
				return null;
			}
		}

		return img;
	}

	public static void clears() {
		key = null;
	}
}
