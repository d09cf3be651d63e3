/*
 * Downloads images for ImageUrlContainer items on a background thread into a cache directory and
 * reports each one on the main thread. For every container whose cache file, as located by
 * Utils.getImageFile, is missing, it fetches the URL over HTTP, decodes it to a Bitmap and writes
 * it out as PNG. publishProgress follows every item. onProgressUpdate calls the callback only if
 * the cache file then exists, so a failed download produces no callback.
 */
package com.belsania.recipefinder.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.belsania.recipefinder.model.ImageUrlContainer;
import com.belsania.recipefinder.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Task for image download and caching
 * Usage:
 * 1. Run task [ImageLoadTask]
 * 2. Get the notification on downloading completion [OnImageLoadedCallback]
 * 3. Take the cached file passed to the callback
 *
 */
public class ImageLoadTask extends AsyncTask<ImageUrlContainer, ImageUrlContainer, Void> {

	private File cacheDir;
	private OnImageLoadedCallback callback;

	public interface OnImageLoadedCallback {
		void onImageLoaded(ImageUrlContainer container, File image);
	}

	public ImageLoadTask(File cacheDir, OnImageLoadedCallback callback) {
		this.cacheDir = cacheDir;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(ImageUrlContainer... containers) {
		for (ImageUrlContainer container : containers) {
			final String img = container.getImageUrl();
			final File dest = getImageFile(img);
			if (!dest.isFile()) {
				InputStream inputStream = null;
				File file = null;
				try {
					// Named after the text following the last '/' of the URL, so .../a/b.jpg gives
					// b.jpg.
					file = new File(cacheDir, img.substring(img.lastIndexOf("/") + 1));
					URL url = new URL(img);
					URLConnection conn = url.openConnection();
					// A non-HTTP scheme ends up in the catch below and leaves no stream.
					if (!(conn instanceof HttpURLConnection))
						throw new IOException("Not an HTTP connection");

					HttpURLConnection httpConn = (HttpURLConnection) conn;
					httpConn.setAllowUserInteraction(false);
					httpConn.setInstanceFollowRedirects(true);
					httpConn.setRequestMethod("GET");
					httpConn.connect();

					int responseCode = httpConn.getResponseCode();
					// Any status other than 200 leaves inputStream null, so nothing is written.
					if (responseCode == HttpURLConnection.HTTP_OK)
						inputStream = httpConn.getInputStream();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (inputStream != null)
					try {
						// Data that does not decode gives a null Bitmap and no file.
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						inputStream.close();

						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if (bitmap != null) {
							// The image is re-encoded as lossless PNG whatever its source format,
							// and the quality value has no effect for PNG. The whole image is held
							// in memory before it is written.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
							try {
								file.createNewFile();
								FileOutputStream fo = new FileOutputStream(file);
								try {
									fo.write(stream.toByteArray());
								} finally {
									fo.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

			// Sent whether or not the download worked.
			publishProgress(container);
		}
		return null;
	}

	private File getImageFile(String img) {
		return Utils.getImageFile(img, cacheDir);
	}

	@Override
	protected void onProgressUpdate(ImageUrlContainer... containers) {
		ImageUrlContainer container = containers[0];
		String img = container.getImageUrl();
		File cache = getImageFile(img);
		// Runs on the main thread. Checking the file again filters out items whose download
		// failed.
		if (cache.isFile())
			callback.onImageLoaded(container, cache);
	}

	public OnImageLoadedCallback getCallback() {
		return callback;
	}

	public void setCallback(OnImageLoadedCallback callback) {
		this.callback = callback;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public void setCacheDir(File cacheDir) {
		this.cacheDir = cacheDir;
	}
}
