package com.cs.master.utils;

import android.app.Activity;
import android.os.Environment;

import com.cs.master.callback.CSMasterDownCallback;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownUtils {

    private static Thread thread;
    private static MultiThread[] thr;
    private static int len;

    public static void MultiThreadDownload(final Activity activity, final String path, final CSMasterDownCallback callback) {
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);

                    URLConnection connection = url.openConnection();
                    len = connection.getContentLength();
                    connection.getInputStream().close();

                    String fileName = "update.apk";
                    int startIndex = path.lastIndexOf("/");
                    if (startIndex != -1) {
                        fileName = path.substring(startIndex + 1);
                    }
                    File apkFile = new File(Environment.getExternalStorageDirectory(), fileName);
                    if (!apkFile.exists()) {
                        AppPreference.getInstance(activity).putBoolean("isFrist", false);
                        apkFile.createNewFile();
                    }
                    long reload = 0;
                    thr = new MultiThread[5];
                    int thrLen = thr.length;
                    for (int i = 0; i < thrLen; i++) {
                        long downloaded = AppPreference.getInstance(activity).getLong("thread" + i, Long.valueOf("0"));
                        if (downloaded != 0) {
                            reload += downloaded - (len / thrLen) * i;
                        }
                    }
                    if (reload < len) {
                        for (int i = 0; i < thr.length; i++) {
                            MultiThread th = null;
                            long m = AppPreference.getInstance(activity).getLong("thread" + i, Long.valueOf("0"));
                            if (i == thr.length - 1) {
                                if (m == 0) {
                                    th = new MultiThread(activity, i, (len / thrLen) * i, len, path, apkFile.getAbsolutePath());
                                } else {
                                    th = new MultiThread(activity, i, m, len, path, apkFile.getAbsolutePath());
                                }

                            } else {
                                if (m == 0) {
                                    th = new MultiThread(activity, i, (len / thrLen) * i, (len / thrLen) * (i + 1) - 1, path, apkFile.getAbsolutePath());
                                } else {
                                    th = new MultiThread(activity, i, m, (len / thrLen) * (i + 1) - 1, path, apkFile.getAbsolutePath());
                                }
                            }
                            th.start();
                            thr[i] = th;
                        }

                        boolean notFinished = true;
                        while (notFinished && !thread.isInterrupted()) {
                            long downloaded = 0;
                            for (MultiThread th : thr) {
                                if (th != null) {
                                    downloaded += th.getSum();
                                }
                            }
                            downloaded += reload;
                            callback.onSuccess(downloaded + "");
                            if ((downloaded + 10) >= len) {
                                notFinished = false;
                            }
                            Thread.sleep(1000);
                        }
                    }
                    if (!thread.isInterrupted()) {
                        AppPreference.getInstance(activity).putString("updataFile", apkFile.getAbsolutePath());
                        for (int i = 0; i < thr.length; i++) {
                            AppPreference.getInstance(activity).putLong("thread" + i, Long.valueOf("0"));
                        }
                        callback.onSuccess(apkFile.getAbsolutePath());
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    callback.onFailed(e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailed(e.toString());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public static void closeThread() {
        if (thr != null && thr.length > 0) {
            for (int i = 0; i < thr.length; i++) {
                if (thr[i] != null) {
                    thr[i].setFlag(false);
                    thr[i].interrupt();
                }
                thr[i] = null;
            }
            thread.interrupt();
            thr = null;
        }
    }
}
