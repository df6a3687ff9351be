package com.seltenia.custom.imageacquire;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 获取图片的结果
 */
public interface OnImageAcquire {

	/**
	 * @param file 图片的JPEG文件，用于上传
	 * @param bitmap 图片
	 */
	void LoadOk(File file, Bitmap bitmap);

	void LoadFail(String err);
}
