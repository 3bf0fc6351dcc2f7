/*
 * Copies a drawable resource into a cache file and returns its path. The cache folder is external
 * storage's cache when it is mounted, otherwise internal cache. Files and streams are created
 * through FileFactory, and writeFile logs failures instead of throwing.
 */
package com.meltanix.tut.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCacheManager {

	private Context context;
	private FileFactory factory;
	
	public FileCacheManager(Context context) {
		this.context = context;

		this.factory = new FileFactory();
	}

	/**
	 * The file name is fixed, so the resource is decoded and written only when that file is
	 * missing. Later calls return the existing path whatever imageRef is passed.
	 */
	public String saveImage(int imageRef) {
		File cacheFolder = getCacheFolder();
		File file = createCacheFile(cacheFolder, "defaultImage.png");

		if (!file.exists()) {
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), imageRef);
	
			ByteArrayOutputStream bos = factory.createByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
	
			byte[] bitmapdata = bos.toByteArray();
	
			writeFile(bitmapdata, file);
		}
		
		return file.getPath();
	}

	private File getCacheFolder() {
		File cacheFolder;
		String cardStatus = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(cardStatus)) {
			cacheFolder = context.getExternalCacheDir();
		} else {
			cacheFolder = context.getCacheDir();
		}
		return cacheFolder;
	}

	private File createCacheFile(File cacheFolder, String afileName) {
		return factory.createFile(cacheFolder.getPath() + "/" + afileName);
	}

	/**
	 * On an IOException the partly written file is deleted, so a later saveImage writes it again.
	 * A FileNotFoundException is only logged, and the path is still returned.
	 */
	private void writeFile(byte[] bitmapdata, File file) {
		FileOutputStream stream = null;
		try {
			stream = factory.createFileOutputStream(file);
			stream.write(bitmapdata);
		} catch (FileNotFoundException e) {
			Log.e("FileCacheManager", "Ignored in TUT", e);
		} catch (IOException e) {
			Log.e("FileCacheManager", "Ignored in TUT", e);
			file.delete();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {}
			}
		}

	}

	/**
	 * Single place where this class creates files and streams.
	 */
	public class FileFactory {

		public File createFile(String path) {
			return new File(path);
		}

		public FileOutputStream createFileOutputStream(File file) throws FileNotFoundException {
			return new FileOutputStream(file);
		}

		public ByteArrayOutputStream createByteArrayOutputStream() {
			return new ByteArrayOutputStream();
		}

	}

}
