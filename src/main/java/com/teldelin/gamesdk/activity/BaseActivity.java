/*
 * Base activity that stores itself in the context and activity fields, forwards pause and resume
 * to the Game602SDK singleton, and runs code behind a runtime permission check. A caller passes a
 * callback to performCodeWithPermission. The callback is kept in one field and is fired at once
 * when the permissions are already held or runtime checks do not apply. Otherwise
 * onRequestPermissionsResult fires it after the system dialog, which may be preceded by a
 * rationale dialog. Subclasses must call super.onCreate before using context or activity, since
 * both are null until then.
 */
package com.teldelin.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.ResourceUtils;

/**
 * 所有窗口的基类
 */
public class BaseActivity extends Activity {
    	private static final String TAG = BaseActivity.class.getSimpleName();

	public Context context;
	public Activity activity;

	/**
	 * Fixed request code that onRequestPermissionsResult uses to tell this class's requests apart
	 * from others, which are passed to super.
	 */
	private int requestCode = 88;
	/**
	 * Only one pending callback is held, so starting a second request before the first is answered
	 * replaces it; each path nulls it after firing so it runs at most once.
	 */
	private BaseActivity.PermissionCallback permissionCallback;

	// 发起权限请求
	@RequiresApi(api = Build.VERSION_CODES.DONUT)
	public void performCodeWithPermission(String rationale,
                                          BaseActivity.PermissionCallback callback, String... permissions) {
		// With no permissions nothing happens: neither callback is called and the stored callback
		// is left unchanged.
		if (permissions == null || permissions.length == 0) {
			return;
		}
		permissionCallback = callback;
		// Runtime checks are used only when both the app targets M or higher and the device runs M
		// or higher; otherwise install-time grants apply and the callback fires as granted
		// immediately.
		if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasPermissions(permissions)) {
				requestPermissionsWithRationale(rationale, requestCode,
						permissions);
			} else {
				if (permissionCallback != null) {
					permissionCallback.onPermissionGranted();
					permissionCallback = null;
				}
			}
		} else {
			if (permissionCallback != null) {
				permissionCallback.onPermissionGranted();
				permissionCallback = null;
			}
		}
	}


	public interface PermissionCallback {
		void onPermissionGranted();

		void onPermissionDenied();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
		if (requestCode == this.requestCode) {
			// An empty grantResults array, which occurs when the request is interrupted, counts as
			// denied through verifyPermissions.
			if (verifyPermissions(grantResults)) {
				if (permissionCallback != null) {
					permissionCallback.onPermissionGranted();
					permissionCallback = null;
				}
			} else {
				if (permissionCallback != null) {
					permissionCallback.onPermissionDenied();
					permissionCallback = null;
				}
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}


	private void requestPermissionsWithRationale(String rationale,final  int code,final  String[] permissions) {
		// If any permission needs a rationale, the request waits until the user taps the dialog's
		// single button; otherwise it is sent at once.
		final boolean isRationale = shouldShowRationale(permissions);

		if (isRationale) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage(rationale)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(activity, permissions, code);
						}
					}).show();
		} else {
			ActivityCompat.requestPermissions(activity, permissions, code);
		}

	}

	@SuppressLint("NewApi")
	private boolean hasPermissions(String[] permissions) {
		// Stays 0 if the package lookup fails, which sends the check down the PermissionChecker
		// branch.
		int targetSdkVersion = 0;
		try {
			// Reads the context field, so this only works after onCreate has run.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			targetSdkVersion = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (targetSdkVersion >= Build.VERSION_CODES.M) {
			for (String perm : permissions) {
				if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		} else {
			for (String perm : permissions) {
				if (PermissionChecker.checkSelfPermission(context, perm) != PermissionChecker.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	private boolean shouldShowRationale(String[] permissions) {
		boolean isRationale = false;
		// Returns true as soon as one permission wants a rationale, and false only when none do or
		// the array is empty.
		for (String perm : permissions) {
			isRationale = ActivityCompat.shouldShowRequestPermissionRationale(
					this, perm);
			if (isRationale) {
				break;
			}
		}
		return isRationale;
	}

	public boolean verifyPermissions(int[] grantResults) {
		// At least one result must be checked.
		if (grantResults.length < 1) {
			return false;
		}
		// Verify that each required permission has been granted, otherwise
		// return false.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.initActivity(this);

		// Both fields point at this instance; the permission helpers and subclasses read these
		// fields rather than using this directly.
		context = this;
		activity = this;
	}
	
	
	@Override
	protected void onPause() {
	    super.onPause();
	    	Game602SDK.getInstance().pause(this);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    	Game602SDK.getInstance().resume(this);
	}
}
