/*
 * Worker thread for one byte range. run requests that range and writes each chunk at its own
 * offset in the shared file. After every chunk it stores the next absolute position, so a later
 * run can resume from there. setFlag(false) stops the thread between reads, and getSum reports
 * progress for this run only.
 */
package com.cs.master.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DownUtils 的一个分段下载线程: 取 [startIndex, endIndex] 字节写入文件同一位置,
 * 已写到的绝对位置存于 AppPreference 的 "thread" + i, 供断点续传
 */
public class MultiThread extends Thread {
    private final Context context;
    private final int threadId;
    private final long startIndex;
    private final long endIndex;
    private final String path;
    private final String filePath;
    /**
     * Written only by run; volatile so another thread calling getSum sees the current count.
     */
    private volatile long sum;
    private volatile boolean flag = true;

    public MultiThread(Context context, int threadId, long startIndex, long endIndex, String path, String filePath) {
        this.context = context;
        this.threadId = threadId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.path = path;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // A range whose start lies past its end returns without sending any request.
        if (startIndex > endIndex) {
            return;
        }
        RandomAccessFile file = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(10000);
            // The range is inclusive: 0 to 1023 asks for 1024 bytes.
            conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
            InputStream in = conn.getInputStream();
            file = new RandomAccessFile(filePath, "rw");
            // Each thread writes from its own start offset, so several threads can share one file
            // without overlapping.
            file.seek(startIndex);
            byte[] buffer = new byte[4096];
            // flag is checked before each read, so a stop takes effect after the chunk in hand has
            // been written.
            for (int n; flag && (n = in.read(buffer)) > 0; ) {
                file.write(buffer, 0, n);
                sum += n;
                // Saves an absolute position: starting at 1000, after reads of 4096 and 500 bytes
                // it stores 5596.
                AppPreference.getInstance(context).putLong("thread" + threadId, startIndex + sum);
            }
            in.close();
        } catch (Exception e) {
            // Failures end the thread after logging, and the last saved position stays available
            // for a resume.
            LogUtil.e("libMaster", "thread" + threadId + ": " + e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 本次运行已下载的字节数
     */
    public long getSum() {
        return sum;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
