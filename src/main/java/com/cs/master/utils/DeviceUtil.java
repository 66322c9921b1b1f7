package com.cs.master.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceUtil {

    public static String getIMEI(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        if (!TextUtils.isEmpty(tm.getDeviceId())) {
            imei = tm.getDeviceId();
        }
        return imei;
    }

    public static String getDeviceUUID(Context ctx) {
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    public static final String getMobileManufacturer() {
        String manufacturer = "";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop apps.customerservice.device");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            manufacturer = br.readLine();
            manufacturer = manufacturer.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer.toUpperCase();
    }

    public static final String getMobileModel() {
        return Build.MODEL;
    }

    //获取Android手机系统版本
    public static String getSystemVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    //获取产品名称
    public static String getSystemName() {
        return Build.PRODUCT;
    }

    //获取运营商
    public static String getCarrier(Context context) {
        String carrier = null;

        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();

        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carrier = "中国移动";
            } else if (imsi.startsWith("46001")) {
                carrier = "中国联通";
            } else if (imsi.startsWith("46003")) {
                carrier = "中国电信";
            }
        }
        return carrier;
    }

    //获取应用版本号
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
