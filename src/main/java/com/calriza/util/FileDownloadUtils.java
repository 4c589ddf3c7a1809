/*
 * Downloads one URL on a background thread into a file under a given directory and reports each
 * stage as a Handler message that the handler turns into an OnProgressListener call. startDownload
 * stores the URL, directory, name and fallback size in fields that the Runnable reads, and the
 * download thread writes progress for the handler to read. The Handler is built with no Looper
 * argument, so listener callbacks run on the thread that created this object, and that thread
 * needs a Looper. stopDownload only sets a flag that the copy loop checks.
 */
package com.calriza.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class FileDownloadUtils {
	
	private static final int DOWN_START = 0;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAILURE = 3;
	
	/**
	 * Fallback total for progress when the server sends no length; the three-argument
	 * startDownload leaves it unchanged.
	 */
	private int fileSize = 10000000; // 默认10M
	private int progress = 0;

	/** 保存文件的路径 **/
	private String filePath;
	/** 文件文件名(含后缀) **/
	private String fileName;
	private String fileUrl;
	private Context context;
	private boolean interceptFlag = false;

	private Thread downLoadThread;

	public FileDownloadUtils(Context context) {
		this.context = context;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_START:
				if (onProgressListener != null) {
					onProgressListener.downStart();
				}
				break;
			case DOWN_UPDATE:
				if (onProgressListener != null) {
					onProgressListener.downloadProgress(progress);
				}
				break;
			case DOWN_OVER:
				if (onProgressListener != null) {
					onProgressListener.downloadFinish();
				}
				break;
			case DOWN_FAILURE:
				if (onProgressListener != null) {
					onProgressListener.downloadFailure();
				}
				break;
			}
		};
	};

	private Runnable mDownloadFile = new Runnable() {
		@Override
		public void run() {
			try {
				mHandler.sendEmptyMessage(DOWN_START);
				URL myURL = new URL(fileUrl);
				HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
				conn.connect();
				// getContentLength returns -1 when the response carries no length header.
				int length = conn.getContentLength();
				// 服务器未返回长度时，使用指定的文件总大小
				if (length <= 0) {
					length = fileSize;
				}

				InputStream is = conn.getInputStream();
				File file = new File(filePath);
				if (!file.exists()) {
					file.mkdirs();
				}

				// Decoding comes before the check so that encoded separators are caught:
				// ..%2Fa.mp4 decodes to ../a.mp4 and is rejected.
				String decodedFileName = URLDecoder.decode(fileName, "UTF-8");
				if (!isPlainFileName(decodedFileName)) {
					is.close();
					throw new IOException("Invalid file name: " + fileName);
				}
				// filePath must end with a separator, because the name is appended directly.
				String fileFullPath = filePath + decodedFileName;
				File savedFile = new File(fileFullPath);
				if (savedFile.exists()) {
					// 如果存在删除该文件
					FileUtils.deleteFile(savedFile);
				}

				FileOutputStream fos = new FileOutputStream(savedFile);
				int count = 0;
				byte buf[] = new byte[1024 * 10]; // 每次读文件10K
                int numRead = 0;
				do {
					numRead = is.read(buf);
					count += numRead;
					// The float cast keeps partial values: 250,000 of 1,000,000 bytes gives 25,
					// where integer division would stay 0 until the end.
					progress = (int) (((float) count / length) * 100);
					// 更新进展
					mHandler.sendEmptyMessage(DOWN_UPDATE);

					// At end of stream read returns -1, and this pass has already sent its update,
					// so listeners get one last progress call just before downloadFinish.
					if (numRead <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numRead);
					// Checked only after a full chunk is written; a stop leaves the loop with
					// neither DOWN_OVER nor DOWN_FAILURE and keeps the partly written file.
					if (interceptFlag) {
						break;
					}
				} while (true);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILURE);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILURE);
			}

		}
	};

	/**
	 * Accepts only a single non-empty segment: no . or .., no slash of either kind, no platform
	 * separator and no NUL, so the saved file sits directly inside filePath.
	 */
	private static boolean isPlainFileName(String name) {
		return name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0
				&& name.indexOf('\0') < 0;
	}

	OnProgressListener onProgressListener;
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}
	/**
	 * 下载回调
	 */
	public interface OnProgressListener {
		/**
		 * 开始下载
		 */
		public void downStart();
		
		/**
		 * 返回下载进度
		 * @param progress
		 */
		public void downloadProgress(int progress);
		
		/**
		 * 下载完成
		 */
		public void downloadFinish();
		
		/**
		 * 下载失败
		 */
		public void downloadFailure();
	}

	/**
	 * 可自定义下载文件总大小
	 * @param fileSize		文件总大小
	 * @param fileUrl		地址
	 * @param filePath		保存路径
	 * @param fileName		文件名
	 */
	public void startDownload(String fileUrl, String filePath, String fileName, int fileSize) {
		this.fileUrl = fileUrl;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileSize = fileSize;
		// Cleared so that a stop from an earlier download does not end this one after its first
		// chunk.
		this.interceptFlag = false;
		// A thread runs once: a finished one is replaced for the next download.
		if (downLoadThread == null || !downLoadThread.isAlive()) {
			downLoadThread = new Thread(mDownloadFile);
		}
		downLoadThread.start();
	}
	
	/**
	 * 是否正在下载
	 * 
	 * @return
	 */
	public boolean isDownload() {
		// Reflects only whether stopDownload was called since the last start; it is true before
		// any download and after one finishes.
		return !interceptFlag;
	}

	/**
	 * 停止下载
	 */
	public void stopDownload() {
		interceptFlag = true;
	}

	/**
	 * 文件下载，未指定文件总大小
	 * @param fileUrl
	 * @param filePath
	 * @param fileName
	 */
	public void startDownload(String fileUrl, String filePath, String fileName) {
		this.fileUrl = fileUrl;
		this.filePath = filePath;
		this.fileName = fileName;
		// Keeps the existing fileSize, which is the 10,000,000 default unless the four-argument
		// form changed it.
		this.interceptFlag = false;
		// A thread runs once: a finished one is replaced for the next download.
		if (downLoadThread == null || !downLoadThread.isAlive()) {
			downLoadThread = new Thread(mDownloadFile);
		}
		downLoadThread.start();
	}


}
