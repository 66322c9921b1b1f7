/*
 * Creates timestamped JPEG files under the SDK's images folder. It also shrinks a photo on a
 * worker thread and reports the new file through a Handler.
 */
package com.teldelin.gamesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.teldelin.gamesdk.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件工具：拍照文件、缩放压缩
 */
public class ImageUtil {
	private static final int MAX_SIDE = 1280;

	/** 在SDK文件目录下建一个拍照用的文件 */
	public static Uri createImageFile() {
		// Falls back to SDK_DIR while filesDir is unset. The result of mkdirs is ignored, so a
		// missing folder shows up only when the file is written.
		File dir = new File(ResourceUtils.filesDir == null ? ResourceUtils.SDK_DIR : ResourceUtils.filesDir, "images");
		dir.mkdirs();
		return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
	}

	/** 后台缩放图片并压缩成JPEG，完成后 handler 收到文件(msg.obj)，失败时为null */
	public static void scale(final Uri uri, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				File result = null;
				try {
					// The Uri's path is used as a file path, so the Uri must point to a file, like
					// those createImageFile returns.
					String path = uri.getPath();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// A bounds-only decode reads width and height without allocating pixels. If
					// the file can't be decoded, both stay negative and sample remains 1.
					BitmapFactory.decodeFile(path, options);
					int sample = 1;
					// Doubles the sample until the longer side divided by it is at most 1280.
					// Example: 4000x3000 tries 4000, then 2000, then 1000, so sample is 4 and the
					// bitmap decodes at about 1000x750.
					while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
						sample *= 2;
					}
					options.inJustDecodeBounds = false;
					options.inSampleSize = sample;
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					if (bitmap != null) {
						result = new File(createImageFile().getPath());
						FileOutputStream out = new FileOutputStream(result);
						// Written to a new file at JPEG quality 80. The source file is left as it
						// is.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				// Sent on every path, with null when decoding or writing failed, so the handler
				// gets one message per call.
				Message msg = handler.obtainMessage();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
