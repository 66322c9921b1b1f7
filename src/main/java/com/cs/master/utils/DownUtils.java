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
    private static MultiThread[] threads;
    private static int fileLength;

    public static void MultiThreadDownload(final Activity activity, final String path, final CSMasterDownCallback callback) {
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);

                    URLConnection connection = url.openConnection();
                    fileLength = connection.getContentLength();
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
                    threads = new MultiThread[5];
                    int threadCount = threads.length;
                    for (int i = 0; i < threadCount; i++) {
                        long downloaded = AppPreference.getInstance(activity).getLong("thread" + i, 0L);
                        if (downloaded != 0) {
                            reload += downloaded - (fileLength / threadCount) * i;
                        }
                    }
                    if (reload < fileLength) {
                        for (int i = 0; i < threads.length; i++) {
                            MultiThread th = null;
                            long saved = AppPreference.getInstance(activity).getLong("thread" + i, 0L);
                            if (i == threads.length - 1) {
                                if (saved == 0) {
                                    th = new MultiThread(activity, i, (fileLength / threadCount) * i, fileLength, path, apkFile.getAbsolutePath());
                                } else {
                                    th = new MultiThread(activity, i, saved, fileLength, path, apkFile.getAbsolutePath());
                                }

                            } else {
                                if (saved == 0) {
                                    th = new MultiThread(activity, i, (fileLength / threadCount) * i, (fileLength / threadCount) * (i + 1) - 1, path, apkFile.getAbsolutePath());
                                } else {
                                    th = new MultiThread(activity, i, saved, (fileLength / threadCount) * (i + 1) - 1, path, apkFile.getAbsolutePath());
                                }
                            }
                            th.start();
                            threads[i] = th;
                        }

                        boolean notFinished = true;
                        while (notFinished && !thread.isInterrupted()) {
                            long downloaded = 0;
                            for (MultiThread th : threads) {
                                if (th != null) {
                                    downloaded += th.getSum();
                                }
                            }
                            downloaded += reload;
                            callback.onSuccess(downloaded + "");
                            if ((downloaded + 10) >= fileLength) {
                                notFinished = false;
                            }
                            Thread.sleep(1000);
                        }
                    }
                    if (!thread.isInterrupted()) {
                        AppPreference.getInstance(activity).putString("updataFile", apkFile.getAbsolutePath());
                        for (int i = 0; i < threads.length; i++) {
                            AppPreference.getInstance(activity).putLong("thread" + i, 0L);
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
        if (threads != null && threads.length > 0) {
            for (int i = 0; i < threads.length; i++) {
                if (threads[i] != null) {
                    threads[i].setFlag(false);
                    threads[i].interrupt();
                }
                threads[i] = null;
            }
            thread.interrupt();
            threads = null;
        }
    }
}
