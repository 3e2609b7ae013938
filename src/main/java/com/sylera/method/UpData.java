/*
 * Asks the server whether a newer app version exists, shows a matching dialog, and can download
 * the package to external storage and open the installer. initDatas starts the check task and then
 * builds both Handlers, which exist before the task's onPostExecute runs on the main thread. That
 * callback turns server codes into messages for mExamineUpDatesHandler, which opens the optional
 * or forced update dialog and records apkUrl. The download task writes the file and reports
 * progress through mDownloadHandler, whose completion step calls installApk; installApk opens the
 * installer only for a package with the same name and signatures as the running app.
 */
package com.sylera.method;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.pitt.library.fresh.FreshDownloadView;
import com.sylera.data.UpDataData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.Notification;
import com.xuea.categoryId_1.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UpData {

	// 当前应用版本号
	private String version;
	private String appType;

	private String categoryId;

	private Context context;

	private ProgressDialogLoader loader;

	/**
	 * Set only for server code 202; it makes showOtherDialog offer an update button instead of a
	 * plain confirmation, and it stays set for later dialogs from this instance.
	 */
	private boolean isMust;

	private Dialog downloadDialog;
	private Dialog optionalDialog;
	private Dialog otherDialog;
	private LayoutInflater inflater;
	private RelativeLayout downloadLayout;
	private RelativeLayout dialogLayout;
	private FreshDownloadView downloadView;

	// 版本更新地址
	private static String apkUrl;

	// 保存当前下载包路径
	private static String savePath;
	/**
	 * Built from savePath plus the last path segment of apkUrl, and later read by installApk.
	 */
	private static String saveFileName;

	// 下载进度
	private int progress;

	// 是否取消更新
	private boolean interceptFlag;

	/**
	 * Both handlers are created in initDatas and bound to the Looper of the thread that calls it,
	 * so messages sent from background work are handled there.
	 */
	private Handler mExamineUpDatesHandler;
	private Handler mDownloadHandler;
	/**
	 * When false, the loading dialog and the already-latest dialog are suppressed; after that
	 * dialog is shown the flag is reset, so setShow(true) is needed before each check that should
	 * report it.
	 */
	private static boolean isShow;

	/**
	 * These are the download handler's message codes; the check handler uses its own codes (-13 to
	 * -17 and 500).
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	public UpData(Context context) {
		this.context = context;
	}

	public void initDatas() {
		loader = new ProgressDialogLoader(context);

		ExamineUpDates();
		ExamineUpDatesHandler();
		DownloadHandler();

	}

	private void ExamineUpDates() {
		if (isShow) {
			// 显示加载对话框
			loader.showProgressDialog();
		}

		new UpDataMainExamineTask().execute();
	}

	// 获取版本信息
	private String getAppVersionName() {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// Dots are stripped, so versionName "2.1.0" is sent as "210"; if the lookup fails, an
			// empty string is sent.
			versionName = packageInfo.versionName.replaceAll("\\.", "");
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// 比对版本信息
	public void ExamineUpDatesHandler() {
		mExamineUpDatesHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Codes come from UpDataMainExamineTask.onPostExecute: 200 gives -13, 201 gives
				// -14, 202 gives -15, 203 gives 500, 204 gives -16, and 205 and 206 both give -17.
				switch (msg.what) {
				case -13:
					// 当前版本为最新版本
					if (isShow) {
						showOtherDialog("当前为最新版本！", MaterialDesignIconic.Icon.gmi_cloud_done);
						setShow(false);
					}
					break;

				case -14:
					// 选择性更新
					showOptionalDialog();
					// The URL is stored after the dialog is shown, but the download reads it only
					// once the update button is tapped, which is handled later on this same
					// thread.
					apkUrl = msg.obj.toString();
					break;

				case -15:
					// 必须更新
					isMust = true;
					showOtherDialog("亲，有重大更改必须更新哟！", MaterialDesignIconic.Icon.gmi_cloud_download);
					apkUrl = msg.obj.toString();
					break;
				case 500:
					// 服务器异常
					showOtherDialog("抱歉，服务器异常！", MaterialDesignIconic.Icon.gmi_cloud_off);
					break;

				case -16:
					// 服务器异常
					showOtherDialog("抱歉，服务器异常！", MaterialDesignIconic.Icon.gmi_cloud_off);
					break;

				case -17:
					// 当前版本为最新版本
					if (isShow) {
						showOtherDialog("当前为最新版本！", MaterialDesignIconic.Icon.gmi_cloud_done);
						setShow(false);
					}
					break;
				default:
					break;
				}

			}

		};
	}

	private void showOptionalDialog() {
		new Notification(context).setIcon(MaterialDesignIconic.Icon.gmi_power).setTitle("Update !").setDescription("发现新版本是否更新？").setPositive("更新", new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		}).setNegative("取消", new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				dialog.dismiss();
			}
		}).showDialog();
	}

	private void showDownloadDialog() {

		inflater = LayoutInflater.from(context);
		// 获取布局
		downloadLayout = (RelativeLayout) inflater.inflate(R.layout.update_progress, null);
		downloadDialog = new AlertDialog.Builder(context).create();
		// 提示框不可取消
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// 加载布局
		downloadDialog.getWindow().setContentView(downloadLayout);
		// 获取控件
		downloadView = (FreshDownloadView) downloadLayout.findViewById(R.id.update_downloadView);
		// 取消按钮
		ImageView clear = (ImageView) downloadLayout.findViewById(R.id.update_clear);
		// Cancelling sets interceptFlag, which the download loop checks after each written block
		// before it stops.
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadLayout = (RelativeLayout) inflater.inflate(R.layout.update_progress, null);
				downloadView.showDownloadError();
				downloadDialog.dismiss();
				interceptFlag = true;
			}
		});
		// 执行下载任务
		new UpDataMainDownloadTask().execute();
	}

	private void DownloadHandler() {
		mDownloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_UPDATE:
					// progress is written by the background task and read here; the message itself
					// carries no data.
					downloadView.upDateProgress(progress);
					break;
				case DOWN_OVER:
					// installApk starts the installer activity, and then the process is ended.
					installApk();
					System.exit(0);
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * 
	 * 判断是否存在sd卡
	 */
	private String getSDCardDir() {
		// Returns null when external storage is not mounted; the download task takes null as the
		// signal to show a toast and skip the download.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 安装
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		// Installation goes ahead only when the archive's package name and signature set match
		// those of the running app.
		if (!isSignedLikeInstalledApp(apkfile)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file URI plus the package-archive MIME type lets the system installer handle the
		// intent.
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 
	 * 校验安装包与当前应用的包名及签名是否一致
	 */
	private boolean isSignedLikeInstalledApp(File apkfile) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// getPackageArchiveInfo returns null for a file it cannot parse, and that case is
			// rejected.
			PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] archiveSignatures = archiveInfo.signatures;
			Signature[] installedSignatures = installedInfo.signatures;
			if (archiveSignatures == null || installedSignatures == null || archiveSignatures.length == 0) {
				return false;
			}
			// Checking containsAll in both directions compares the sets regardless of order; for
			// example, archive {A} against installed {A, B} fails the second check.
			return Arrays.asList(archiveSignatures).containsAll(Arrays.asList(installedSignatures)) && Arrays.asList(installedSignatures).containsAll(Arrays.asList(archiveSignatures));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public class UpDataMainDownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			if (getSDCardDir() != null) {
				try {
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// Files go under a QMEducation folder in external storage, named after the
					// part of apkUrl after the last slash, so ".../app.apk" is saved as "app.apk".
					savePath = getSDCardDir() + "/QMEducation/";
					saveFileName = savePath + apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdir();
					}
					// 写入文件
					File ApkFile = new File(saveFileName);
					FileOutputStream fos = new FileOutputStream(ApkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					while (true) {
						int numread = is.read(buf);
						// The running total feeds the percentage: 51,200 of 102,400 bytes gives
						// 50.
						count += numread;
						// 计算进度条的当前位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mDownloadHandler.sendEmptyMessage(DOWN_UPDATE);
						// read returns -1 at the end of the stream, which sends DOWN_OVER and ends
						// the loop; a cancelled download breaks out without DOWN_OVER, so no
						// install starts.
						if (numread <= 0) {
							// 下载完成通知安装
							mDownloadHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
						// 取消下载
						if (interceptFlag) {
							break;
						}
					}
					// 关闭文件
					fos.close();
					is.close();
					// Returning the path marks success; any exception falls through to null.
					return saveFileName;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				mDownloadHandler.post(new Runnable() {// 提示需在主线程显示
					@Override
					public void run() {
						Toast.makeText(context, "请检查你的SdDcard！", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// A null result, from missing storage or an I/O error, shows the error state on the
			// download view and a failure toast.
			if (s == null) {
				downloadView.showDownloadError();
				Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showOtherDialog(String hint, IIcon icon) {
		Notification notification = new Notification(context).setIcon(icon).setTitle("Update !").setDescription(hint);
		// The forced-update dialog reuses this method, so its positive button starts the download
		// instead of only closing the dialog.
		if (isMust) {
			notification.setPositive("更新", new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.dismiss();
					showDownloadDialog();
				}
			});
		} else {
			notification.setPositive("确定", new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.dismiss();
				}
			});
		}

		notification.showDialog();
	}

	public class UpDataMainExamineTask extends AsyncTask<String, Void, UpDataData> {

		@Override
		protected UpDataData doInBackground(String... params) {
			// The request sends the category, the dot-free version, the platform and a fixed
			// product value.
			categoryId = CustomerInfo.getCategoryId();
			version = getAppVersionName();
			Log.i(">>>>>>>>>>>>>>>>>>>  ", version);
			appType = "Android";
			Map<String, Object> data = new HashMap<>();
			data.put("categoryId", categoryId);
			data.put("version", version);
			data.put("appType", appType);
			data.put("product", "xuea");

			// 获取网络数据
			String result = RequestUrl.sendData(GlobalProperty.checkVersion2, data, context);
			// A null reply from RequestUrl makes onPostExecute show the network-error toast
			// instead of sending any message.
			if (result != null) {
				// 解析json数据
				return FlagRecognitionJsonDataUtils.parseJson(result, UpDataData.class);
			}

			return null;
		}

		@Override
		protected void onPostExecute(UpDataData result) {
			super.onPostExecute(result);

			if (result != null) {
				int code = result.getC();
				String url = result.getUrl();

				// 将服务器返回码转换为处理消息
				Message message = new Message();
				if (200 == code) {
					message.what = -13;
					mExamineUpDatesHandler.sendMessage(message);
				} else if (201 == code) {
					message.what = -14;
					message.obj = url;
					mExamineUpDatesHandler.sendMessage(message);
				} else if (202 == code) {
					message.what = -15;
					message.obj = url;
					mExamineUpDatesHandler.sendMessage(message);
				} else if (203 == code) {
					message.what = 500;
					mExamineUpDatesHandler.sendMessage(message);
				} else if (204 == code) {
					message.what = -16;
					mExamineUpDatesHandler.sendMessage(message);
				} else if (205 == code) {
					message.what = -17;
					mExamineUpDatesHandler.sendMessage(message);
				} else if (206 == code) {
					message.what = -17;
					mExamineUpDatesHandler.sendMessage(message);
				}
			} else {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}

			// The loader is dismissed in every outcome, including when isShow kept it from being
			// shown.
			loader.dismissProgressDialog();
		}

	}

	public static boolean isShow() {
		return isShow;
	}

	public static void setShow(boolean isShow) {
		UpData.isShow = isShow;
	}

}
