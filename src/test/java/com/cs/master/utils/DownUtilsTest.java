/*
 * Tests DownUtils' multi-part download against a stub server that serves MasterRoutes.file and
 * logs each requested byte range into MasterRoutes.ranges. A download is judged by the bytes
 * written to game.apk in external storage, by the ranges asked for, and by the per-part positions
 * kept in AppPreference as thread0 to thread4, which must all read 0 after success. progress
 * collects callback strings that may arrive from worker threads, hence the synchronized list; the
 * success report is the file's path, and earlier ones are byte counts.
 */
package com.cs.master.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.cs.master.Wait;
import com.cs.master.callback.CSMasterDownCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import platform.MasterRoutes;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DownUtilsTest {
    private static final String URL = "http://master.game.example/download/game.apk";
    private final List<String> progress = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;
    private File apk;

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        serve(10000);
        // Drops requests from earlier tests so each test sees only its own ranges.
        MasterRoutes.ranges.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        apk = new File(Environment.getExternalStorageDirectory(), "game.apk");
        apk.delete();
    }

    private static void serve(int size) {
        MasterRoutes.file = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i is i*7 cut to 8 bits, so the content depends on position and a part written
            // at the wrong offset fails the byte comparison.
            MasterRoutes.file[i] = (byte) (i * 7);
        }
    }

    private void download() throws Exception {
        DownUtils.MultiThreadDownload(activity, URL, new CSMasterDownCallback() {
            @Override
            public void onSuccess(String result) {
                progress.add(result);
            }

            @Override
            public void onFailed(String error) {
                progress.add("failed");
            }
        });
        // Waits for the path report, which follows the byte counts.
        Wait.until(() -> progress.contains(apk.getAbsolutePath()));
        assertArrayEquals(MasterRoutes.file, Files.readAllBytes(apk.toPath()));
        for (int i = 0; i < 5; i++) {
            assertEquals(0, AppPreference.getInstance(activity).getLong("thread" + i, -1));
        }
    }

    @Test
    public void pageBridgeDownloadsInFivePartsAndOpensTheInstaller() throws Exception {
        // a few MB, asked in five parts side by side
        serve(8000000);
        new CSDownloadGame(activity).downloadGame(URL);
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertArrayEquals(MasterRoutes.file, Files.readAllBytes(apk.toPath()));
        Collections.sort(MasterRoutes.ranges);
        // 8,000,000 bytes in five parts of 1,600,000; sorting first makes the check independent of
        // which thread asked first.
        assertEquals(Arrays.asList("0-1599999", "1600000-3199999", "3200000-4799999", "4800000-6399999", "6400000-8000000"),
                MasterRoutes.ranges);
    }

    @Test
    public void aFileTheServerLacksIsReportedAsFailed() {
        new CSDownloadGame(activity).downloadGame("http://master.game.example/download/none.apk");
        // The toast is the bridge's failure notice; no range was requested and no installer was
        // started.
        Wait.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MasterRoutes.ranges.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resumesFromSavedPositionsAndCountsWhatWasThere() throws Exception {
        // an earlier run, stopped by closeThread: part 0 half done, part 2 done, part 4 a quarter done
        RandomAccessFile part = new RandomAccessFile(apk, "rw");
        part.write(MasterRoutes.file, 0, 1000);
        part.seek(4000);
        part.write(MasterRoutes.file, 4000, 2000);
        part.seek(8000);
        part.write(MasterRoutes.file, 8000, 500);
        part.close();
        AppPreference preference = AppPreference.getInstance(activity);
        // Saved values are absolute file offsets, not counts within a part: 6000 for part 2 is the
        // offset where that part ends.
        preference.putLong("thread0", 1000);
        preference.putLong("thread2", 6000);
        preference.putLong("thread4", 8500);
        download();
        Collections.sort(MasterRoutes.ranges);
        // Parts are 2000 bytes: part 0 resumes at 1000, parts 1 and 3 start fresh, part 2 is
        // skipped because its saved offset is its end, and part 4 resumes at 8500 up to 10000.
        assertEquals(Arrays.asList("1000-1999", "2000-3999", "6000-7999", "8500-10000"), MasterRoutes.ranges);
        // the first report already counts the 3500 bytes that were there
        assertTrue(Long.parseLong(progress.get(0)) >= 3500);
        // The last entry is the path, so the one before it is the final count; it must come within
        // 10 bytes of 10000.
        assertTrue(Long.parseLong(progress.get(progress.size() - 2)) + 10 >= 10000);
    }
}
