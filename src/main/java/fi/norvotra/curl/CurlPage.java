package fi.norvotra.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One page of the CurlView. Each side, 1 front and 2 back, shows a texture, or its colour when it
 * has none. A side that is not set again keeps what it had.
 */
public class CurlPage {

	final Bitmap[] mTextures = new Bitmap[3];
	final int[] mColors = { 0, Color.WHITE, Color.WHITE };

	public void setTexture(Bitmap texture, int side) {
		mTextures[side] = texture;
	}

	public void setColor(int color, int side) {
		mColors[side] = color;
		mTextures[side] = null;
	}
}
