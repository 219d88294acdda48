/*
 * Encodes bitmaps to byte arrays, makes fixed-size thumbnails, and classifies image URIs by scheme
 * and file ending.
 */
package com.bridaria.todayhot.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public class ImageUtils
{
	
	private static final int THUMB_SIZE = 100;
	public static final int sImgFormatPNG = 0;
	public static final int sImgFormatJPG = sImgFormatPNG + 1;
	
	/**
	 * 将图片编码为PNG字节数组
	 * @param bitmap <code>Bitmap</code>
	 * @return byte[]
	 */
	public static byte[] compressBitmap(Bitmap bitmap)
	{
		if(null == bitmap)
		{
			return null;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		
		return baos.toByteArray();
	}

    /**
     * Any format value other than sImgFormatPNG, not only sImgFormatJPG, produces JPEG at quality
     * 100.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int imgFormat) {
        if(null == bitmap) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (ImageUtils.sImgFormatPNG == imgFormat)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        else
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        return baos.toByteArray();
    }
	
	/**
	 * Scales to 100 by 100 without keeping the aspect ratio. The source is recycled only when the
	 * caller asks and a different bitmap came back, since createScaledBitmap may return the source
	 * itself.
	 */
	public static Bitmap getThumbBitmap(Bitmap bitmap, boolean recycle) {
		if(null == bitmap) {
			return null;
		}

		Bitmap bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		if (recycle && bmp != bitmap) {
			bitmap.recycle();
		}

		return bmp;
	}

    public static boolean isLocalImage(String uri) {
        if(TextUtils.isEmpty(uri)) {
            return false;
        }

        return !uri.startsWith("http://")
                && !uri.startsWith("https://")
                && !uri.startsWith("ftp://");
    }

    /**
     * Only a lowercase or all-uppercase .png ending selects PNG; a.Png and every other ending give
     * JPG.
     */
    public static int getImgFormatByUrl(String url) {
        return !(url.endsWith(".png") || url.endsWith(".PNG")) ?
                                                        ImageUtils.sImgFormatJPG : ImageUtils.sImgFormatPNG;
    }
}
