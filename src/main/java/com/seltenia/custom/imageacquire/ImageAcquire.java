/*
 * Starts a camera capture or a gallery pick from the given Activity; once that Activity forwards
 * its result to ActivityResult, the image is decoded, re-encoded as JPEG at quality 80 into one
 * fixed file in the app's external files directory, and reported with its bitmap to the listener.
 * The camera writes straight into that same file.
 */
package com.seltenia.custom.imageacquire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从照相机或媒体库获取图片，结果交给OnImageAcquire
 */
public class ImageAcquire {

	/**
	 * These codes are how ActivityResult recognizes its own results, so the hosting Activity must
	 * not use them for other requests.
	 */
	private static final int REQUEST_CAMERA = 101, REQUEST_MEDIA = 102;
	private Activity activity;
	private OnImageAcquire onImageAcquire;
	/** 照相机写入的文件，也是交给LoadOk的JPEG文件 **/
	private File file;

	public ImageAcquire(Activity activity, OnImageAcquire onImageAcquire) {
		this.activity = activity;
		this.onImageAcquire = onImageAcquire;
		file = new File(activity.getExternalFilesDir(null), "image_acquire.jpg");
	}

	public void getPicByCamera(Activity activity) {
		// Deleting first means a capture that returns OK without writing fails to open instead of
		// reporting an older image.
		file.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void getPicByMedia(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_MEDIA);
	}

	/**
	 * 交给Activity收到的每个结果，只处理自己的请求：图片读出后另存为JPEG
	 */
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_MEDIA) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			onImageAcquire.LoadFail("未获取图片");
			return;
		}
		Bitmap bitmap;
		try {
			InputStream in = requestCode == REQUEST_CAMERA ? new FileInputStream(file)
					: activity.getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream gives null for data it cannot decode; then nothing is written and
			// LoadFail follows.
			if (bitmap != null) {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
			}
		} catch (IOException e) {
			bitmap = null;
		}
		if (bitmap == null) {
			onImageAcquire.LoadFail("图片读取失败");
		} else {
			onImageAcquire.LoadOk(file, bitmap);
		}
	}
}
