/*
 * Checks for a newer build and installs it. checkUpdateInfo sends a GET for the encoded
 * "getAppVersion" function, and the network listener calls success with the reply. success decodes
 * the reply, picks the entry with the highest versionCode and compares it with the installed one.
 * A newer entry opens a dialog. Accepting it downloads the file on a background thread into the
 * cache directory, posts progress to the main-thread handler and hands the file to the package
 * installer. Parse and download failures end in a toast.
 */
package com.rtk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.obvitor.bean.Update;
import com.obvitor.bean.UpdateObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新：服务器上的版本比安装的新时提示下载，下载完成后交给安装程序
 */
public class UpdateManager implements MyNetListener.NetListener {
	private final Context context;
	/**
	 * Bound to the main looper, so the download thread can update the dialog, which may only be
	 * touched on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdateInfo() {
		// PATH already ends in "?", so "func=" and the encoded function name are appended
		// directly.
		MyNetListener.getString(context, Request.Method.GET, this, PublicClass.PATH + "func=" + PublicClass.Encode("getAppVersion"), 1, null);
	}

	private int installedVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives 0, so any server version above 0 counts as newer.
			return 0;
		}
	}

	@Override
	public void success(String response, int mark) {
		try {
			// A reply that does not decode gives null, Gson then returns null and the next line
			// throws; the catch turns that, and malformed JSON, into the busy toast.
			UpdateObject object = new Gson().fromJson(PublicClass.Decode(response), UpdateObject.class);
			Update newest = null;
			// Keeps the first entry with the largest versionCode: codes 3, 5, 4 give 5. An empty
			// list leaves newest null, which leads to the up-to-date toast.
			for (Update u : object.getAppVersion()) {
				if (newest == null || u.getVersionCode() > newest.getVersionCode())
					newest = u;
			}
			// Strictly greater, so a server version equal to the installed one counts as current.
			if (newest != null && newest.getVersionCode() > installedVersionCode()) {
				showNoticeDialog(newest);
			} else {
				CustomToast.showToast(context, "当前已是最新版本", 1);
			}
		} catch (Exception e) {
			CustomToast.showToast(context, "服务器繁忙，请稍候再试", 1);
		}
	}

	@Override
	public void error(String response, int mark) {
	}

	private void showNoticeDialog(final Update update) {
		// A finishing activity's window may no longer accept a dialog, so the notice is skipped.
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本 " + update.getVersionName());
		builder.setMessage(update.getContent());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				download(update);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void download(final Update update) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the dialog stays while the thread keeps posting progress to it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Falls back to the internal cache when external storage is unavailable. The fixed name
		// means each download overwrites the last.
		final File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
				"MobileToken.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(update.getUrl()).openConnection();
					// -1 when the server sends no length; progress then stays at 0.
					final int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n, done = 0;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						// Integer percent: 4,096,000 of 8,192,000 bytes gives 50.
						final int progress = length > 0 ? done * 100 / length : 0;
						// Each chunk posts its own final copy of the percent, because setProgress
						// must run on the main thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy, so the runnable below can read the outcome.
				final boolean downloaded = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (downloaded)
							install(file);
						else
							CustomToast.showToast(context, "下载失败，请稍候再试", 1);
					}
				});
			}
		}).start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type routes the file to the package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
