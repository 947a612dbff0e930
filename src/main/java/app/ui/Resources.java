package app.ui;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The panels' shared images and their click sound. The images load when a panel opens and are
 * dropped when it closes, to free their memory; with no art shipped they stay null and are not
 * drawn.
 */
public final class Resources {
	// The light drawn under the items that fly in the combine animation.
	public static Image markerImage;
	// The box behind the icons of the potential rows.
	public static Image rowBackground;
	/**
	 * True between load() and clear(); reset() loads only while it is false.
	 */
	private static boolean loaded;

	/** Loads the images (again). */
	public static void load() {
		// A file that is not shipped leaves its field null.
		markerImage = ImageLoader.loadImage("/mainImage/myTexture2dlight.png");
		rowBackground = ImageLoader.loadImage("/mainImage/myTexture2diconBg.png");
		ImageAtlas.arrowImage = ImageLoader.loadImage("/mainImage/myTexture2darrowTab.png");
		ImageAtlas.marker = ImageLoader.loadImage("/mainImage/myTexture2dmarker.png");
		Sprites.arrowSheet = ImageLoader.loadImage("/mainImage/myTexture2darrow.png");
		loaded = true;
	}

	/** Drops the images, so their memory can be reclaimed. */
	public static void clear() {
		markerImage = null;
		rowBackground = null;
		ImageAtlas.arrowImage = null;
		ImageAtlas.marker = null;
		Sprites.arrowSheet = null;
		loaded = false;
	}

	/** A panel opens: the images are loaded if clear() dropped them. */
	public static void reset() {
		if (!loaded) {
			load();
		}
	}

	/** The short click of choosing a tab. */
	public static void playSelectSound() {
		try {
			// MIDI note 84 for 30 ms at volume 40 of 100. playTone's MediaException is caught here
			// along with everything else.
			Manager.playTone(84, 30, 40);
		} catch (Exception e) {
			// A phone without tones (or without a sound device) stays silent.
		}
	}
}
