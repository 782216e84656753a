package com.elvomex.cyclingclub.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、相册图片的工具：取名、缩略图、旋转、保存
 */
public class ImageUtils {

	/** A new photo name from the time to the millisecond, e.g. IMG_20240101_120000123.jpg. */
	public static String getPhotoFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
	}

	/** The clockwise rotation (0, 90, 180 or 270) the photo's EXIF data asks for. */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Decodes the picture file scaled down by a whole factor so that it still covers width x
	 * height (a width or height of 0 or less keeps the full size); null if it is no picture.
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** The same for a content or file Uri, read through the context's content resolver. */
	public static Bitmap getImageThumbnail(Uri uri, int width, int height, Context context)
			throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(uri, context, opts);
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		return decode(uri, context, opts);
	}

	public static Bitmap getBitmapFromUri(Uri uri, Context context) throws FileNotFoundException {
		return decode(uri, context, null);
	}

	public static Bitmap getImageByFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Writes the bitmap as a JPEG to path and returns path, or null when it cannot be written. */
	public static String saveFile(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return path;
		} catch (IOException e) {
			return null;
		}
	}

	/** The file path behind a gallery Uri: the Uri's own path for file://, else MediaStore's DATA column. */
	public static String getBitmapPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static int sampleSize(BitmapFactory.Options opts, int width, int height) {
		if (width <= 0 || height <= 0) {
			return 1;
		}
		return Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
	}

	private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options opts)
			throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// the picture is already decoded
			}
		}
	}
}
