package com.teltetra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.elvomex.cyclingclub.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads a picture from an http(s) URL or a file path into an ImageView, scaled down towards the
 * given size, on a background thread. Downloads are kept as files in the cache folder given to the
 * constructor and read from there next time; decoded pictures are also kept in memory.
 */
public class ImageSpecialLoader {

	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The picture each view waits for; touched on the main thread only. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageSpecialLoader");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String cacheDir;

	public ImageSpecialLoader(Context context, String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public void loadImage(ImageView imageView, String url) {
		load(imageView, 0, 0, url, null);
	}

	public void loadImage(ImageView imageView, int width, int height, String url) {
		load(imageView, width, height, url, null);
	}

	/** position is the caller's list row; a reused view already shows only its latest picture. */
	public void loadImage(int position, ImageView imageView, int width, int height, String url) {
		load(imageView, width, height, url, null);
	}

	/** Shows the picture in imageView, then hands it with url to callback (if any). An empty url does nothing. */
	void load(final ImageView imageView, final int width, final int height, final String url,
			final ImageBrowseManageUtil.LoadimgCallback callback) {
		if (TextUtils.isEmpty(url)) {
			PENDING.remove(imageView);
			return;
		}
		final String key = url + "#" + width + "x" + height;
		Bitmap cached = MEMORY.get(key);
		if (cached != null) {
			PENDING.remove(imageView);
			show(imageView, url, cached, callback);
			return;
		}
		PENDING.put(imageView, key);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(url, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							MEMORY.put(key, bitmap);
						}
						// A view given another picture meanwhile keeps the newer one.
						if (!key.equals(PENDING.get(imageView))) {
							return;
						}
						PENDING.remove(imageView);
						if (bitmap != null) {
							show(imageView, url, bitmap, callback);
						}
					}
				});
			}
		});
	}

	static void clearMemory() {
		MEMORY.evictAll();
	}

	private static void show(ImageView imageView, String url, Bitmap bitmap,
			ImageBrowseManageUtil.LoadimgCallback callback) {
		imageView.setImageBitmap(bitmap);
		if (callback != null) {
			callback.callback(url, bitmap);
		}
	}

	private Bitmap decode(String url, int width, int height) {
		String path = url;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
			if (!file.exists() && !download(url, file)) {
				return null;
			}
			path = file.getPath();
		}
		return ImageUtils.getImageThumbnail(path, width, height);
	}

	/** Saves the URL's content as file (written under a temporary name first); false if that fails. */
	private static boolean download(String url, File file) {
		File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			return part.renameTo(file);
		} catch (IOException e) {
			part.delete();
			return false;
		}
	}
}
