/*
 * Static helpers for external storage paths, rendering a View into a Bitmap, human-readable byte
 * sizes and simple file I/O: saving a Bitmap as PNG, copying a stream to a file and reading a
 * UTF-8 text file. The methods share no state. I/O failures are printed and swallowed, so callers
 * see them only as a false result, an empty return, or not at all.
 */
package com.garmevex.sdklib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class FileUtils {
	/**
	 * sd卡是否挂载
	 */
	public static boolean sdCardIsMounted() {
		// When OSUtils.isAndroidQ29() reports true, storage is treated as mounted without asking
		// Environment.
		if (OSUtils.isAndroidQ29()){
			return true;
		}
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取sd卡路径
	 */
	public static String getSDCardPath() {
		if (sdCardIsMounted()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		// An empty string, not null, signals unmounted storage, so callers must check for empty
		// before building paths from it.
		return "";
	}

	/**
	 * 获取View截图
	 */
	public static Bitmap screenshotsView(View view) {
		Bitmap shotBitmap = null;
		if (view == null) {
			return null;
		}
		// A view not yet laid out has a width or height of 0, which makes createBitmap throw
		// IllegalArgumentException.
		shotBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shotBitmap);
		// Shifting by the negative scroll offsets draws the currently scrolled, visible part at
		// the bitmap origin instead of the top of the content.
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		return shotBitmap;
	}

	/**
	 * 转换文件的单位
	 */
	public static String FormatFileSizeSuffix(long fileSize) {
		String fileSizeString = "";
		DecimalFormat twoDecimals = new DecimalFormat("#.00");
		// Thresholds are powers of 1024. For example, 1536 falls in the second branch, and 1536 /
		// 1024 = 1.5 formatted with "#.0" gives "1.5K"; 500 gives "500B". The decimal separator
		// follows the default locale.
		if (fileSize < 1024) {
			DecimalFormat noDecimals = new DecimalFormat("#");
			fileSizeString = noDecimals.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			DecimalFormat oneDecimal = new DecimalFormat("#.0");
			fileSizeString = oneDecimal.format((double) fileSize / 1024) + "K";
		} else if (fileSize < 1073741824) {
			fileSizeString = twoDecimals.format((double) fileSize / 1048576) + "M";
		} else {
			fileSizeString = twoDecimals.format(
(double) fileSize / 1073741824) + "G";
		}
		return fileSizeString;
	}

	public static void saveBitmap(Bitmap bmp, File file) {
		//图片为空时不保存
		if (bmp == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			ZLog.e("bitmapFile:" + file.getAbsolutePath());
			// The false result for an already existing file is ignored; FileOutputStream truncates
			// the file anyway.
			file.createNewFile();
			ZLog.e("bitmapFile save success");
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 90 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 把InputSteam写入文件
	 *
	 * @param inputStream 输入流
	 * @param file        目标文件
	 * @return false when the copy failed, leaving the file missing or cut short
	 */
	public static boolean writeBytesToFile(InputStream inputStream, File file) {
		FileOutputStream fos = null;
		byte[] b = new byte[1024];
		int len;
		try {
			// Copies in 1024-byte chunks until read returns -1. Any exception, including one from
			// a null stream, yields false.
			fos = new FileOutputStream(file);
			while ((len = inputStream.read(b)) != -1) {
				fos.write(b, 0, len);
				fos.flush();
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				// The caller's input stream is closed here too, so it cannot be reused after this
				// call.
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static StringBuilder readFileContent(File file) {
		StringBuilder ret = new StringBuilder();
		InputStreamReader inputReader = null;
		BufferedReader reader = null;
		try {
			inputReader = new InputStreamReader(new FileInputStream(file),
					"UTF-8");
			reader = new BufferedReader(inputReader);
			String temp = null;
			// Every line, including the last, gets "\r\n" appended, so the original line endings
			// are replaced. A missing or unreadable file yields an empty or partial builder
			// instead of an exception.
			while ((temp = reader.readLine()) != null) {
				// 处理每一行..
				ret.append(temp).append("\r\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (null != inputReader) {
					inputReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
