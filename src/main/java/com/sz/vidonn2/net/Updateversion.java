/*
 * Downloads either an app package (type 1) or a firmware file (type 2) to a local folder on a
 * background thread and reports the outcome. The constructor checks storage and free space, picks
 * the folder, sets the static save path and file name, and builds a progress dialog. setApkUrl
 * must be called before showDownloadDialog, which starts the thread. The thread reads the stream
 * in 1 KB chunks and posts progress, completion or error to the Handler. The Handler moves the
 * bar, launches the installer through a FileProvider URI, or sets
 * MyAplication.Firmware_Update_Process and broadcasts action_Down_Status. The static isDownload
 * flag blocks a second download while one runs.
 */
package com.sz.vidonn2.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.NetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Updateversion {
	/**
	 * Broadcast sent when a firmware download ends; receivers read
	 * MyAplication.Firmware_Update_Process, which is 2 after success and -1 after an error.
	 */
	public static String action_Down_Status = "ACTION_Down_Firmware_Status";// 下载状态

	private int downloadType = 1;// 1：app,2:firmare
	/* 下载包安装路径 */
	private String apkName = "update.apk";
	private String firmwareVersionName = "firmware.bin";
	/**
	 * Static, so the most recently constructed instance sets the path that every download thread
	 * and installApk read.
	 */
	private static String savePath = "";
	private static String saveFileName = "";

	private boolean isNeedUpdate = true;

	/* 进度条与通知ui刷新的handler和msg常量 */
	private static ProgressBar mProgress;

	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private boolean interceptFlag = false;
	private Context mContext;
	private String apkUrl = null;
	private Dialog downloadDialog;
	private static AlertDialog.Builder builder;

	/* 记录进度条数量 */
	private int progress;

	/* 下载线程 */
	private Thread downLoadThread;

	private static final int DOWN_UPDATE = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * the download thread's messages are handled there, where UI calls are allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// Only app downloads show the dialog, so firmware progress is computed but never
				// displayed.
				if (downloadType == 1)
					mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				// Clearing the static flag lets a later showDownloadDialog start a new download
				// thread.
				isDownload = false;
				if (downloadType == 1) {
					installApk();
				} else {
					MyAplication.Firmware_Update_Process = 2;
					// 发送广播通知ui刷新
					mContext.sendBroadcast(new Intent(action_Down_Status));
				}
				break;
			case DOWN_ERROR:
				isDownload = false;
				if (downloadType == 1) {

				} else {
					MyAplication.Firmware_Update_Process = -1;
					// 发送广播通知ui刷新
					mContext.sendBroadcast(new Intent(action_Down_Status));
				}
				break;
			default:
				break;
			}
		};
	};
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}

				File ApkFile = new File(saveFileName);
				if (ApkFile.exists()) {
					ApkFile.delete();
				}
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(ApkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					count += numread;
					// Percentage of the announced content length; for example a length of 2048
					// gives 50 after the first full 1024-byte read.
					progress = (int) (((float) count / length) * 100);

					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream, which ends the loop and triggers
					// installation or the firmware broadcast.
					if (numread <= 0) { // 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);
				fos.close();
				is.close();
			} catch (Exception e) {
				// Any failure, including a null apkUrl, is reported through DOWN_ERROR so
				// isDownload is cleared again.
				mHandler.sendEmptyMessage(DOWN_ERROR);
				e.printStackTrace();
			}
		}
	};
	public static boolean isDownload;
	private File dirFile;

	public boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public Updateversion(Context context, int downloadType) {
		this.mContext = context;
		this.downloadType = downloadType;
		// Without mounted external storage isNeedUpdate stays false, so showDownloadDialog does
		// nothing and no dialog is built.
		if (!hasSDCard()) {
			isNeedUpdate = false;
			Toast.makeText(context, context.getResources()
					.getString(R.string.Friends_Msg_Tip_New_Version_Memory_Not_Enough), Toast.LENGTH_SHORT).show();
			return;
		} else {
			NetManager.isSDcard = true;
		}

		// The app's package goes to the app's own cache folder, where no other app can replace it
		// before it is installed.
		if (MyAplication.APPVersionCode == 0) {
			if (downloadType == 1) {
				dirFile = new File(context.getCacheDir() + MyAplication.filePath_newapp);
			} else if (downloadType == 2) {
				dirFile = new File(Environment.getExternalStorageDirectory() + MyAplication.filePath_firmware);
			}
		} else {
			if (downloadType == 1) {
				dirFile = new File(context.getCacheDir() + MyAplication.filePath_newapp1);
			} else if (downloadType == 2) {
				dirFile = new File(Environment.getExternalStorageDirectory() + MyAplication.filePath_firmware1);
			}
		}

		float size = NetManager.readAvailableSize();
		// A reading below 10 from NetManager.readAvailableSize cancels the update in the same way
		// as missing storage.
		if (size < 10) {
			isNeedUpdate = false;
			Toast.makeText(context, context.getResources()
					.getString(R.string.Friends_Msg_Tip_New_Version_Memory_Not_Enough), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		savePath = dirFile + "/";
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_progress_downnewapp, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder = new AlertDialog.Builder(mContext);
		if (downloadType == 1) {
			saveFileName = dirFile + "/" + apkName;
			builder.setTitle(mContext.getResources().getString(R.string.Friends_Msg_Tip_New_Version_Update_Title));
		} else if (downloadType == 2) {
			// Firmware progress starts at 0 and becomes 2 or -1 when the Handler gets DOWN_OVER or
			// DOWN_ERROR.
			MyAplication.Firmware_Update_Process = 0;
			saveFileName = dirFile + "/" + firmwareVersionName;
		}
		builder.setView(v);

		downloadDialog = builder.create();
	}

	public void setApkUrl(String url) {
		this.apkUrl = url;
	}

	public void showDownloadDialog() {
		if (isNeedUpdate) {
			// Firmware downloads run without a dialog; only the app download shows progress to the
			// user.
			if (downloadType == 1)
				downloadDialog.show();
			downloadApk();
		}
	}

	private void downloadApk() {
		// The static flag makes repeated calls, even from other instances, start at most one
		// download thread at a time.
		if (!isDownload) {
			isDownload = true;
			downLoadThread = new Thread(mdownApkRunnable);
			downLoadThread.start();
		}
	}

	private void installApk() {
		File apkfile = new File(saveFileName);
		// If the file is missing nothing happens and the dialog stays open.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The FileProvider URI with a read grant lets the installer read a file in this app's
		// cache folder; the authority must match the provider declared for the app.
		i.setDataAndType(FileProvider.getUriForFile(mContext, MyAplication.fileProviderAuthority, apkfile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
		if (downloadType == 1)
			downloadDialog.dismiss();
	}
}
