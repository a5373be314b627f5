/*
 * Tests Logger's write, encode, upload and cleanup paths against a StubServer that records each
 * uploaded batch in LogServer.batches. Before each test the context, free space, upload URL and
 * game id are set, the batches are cleared, a fresh Logger is installed, and Logger's executor is
 * replaced by one that runs tasks on the calling thread. File writes and uploads still go through
 * LogContext's FILE_EXECUTOR and NETWORK_EXECUTOR, so flush drains the file executor and then the
 * network one before the test checks the log folder or the batches. Each test uses its own folder
 * name.
 */
package cn.uc.paysdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.log.file.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stub.server.LogServer;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    /**
     * Milliseconds in one day, used to name log files by date.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; url() reports the one it chose.
        server = StubServer.start(0, Files.createTempDirectory("paylog").toFile());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        CommonVars.context = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(CommonVars.context.getFilesDir(), 25600, 25600, 25600);
        CommonVars.LOG_SERVER = server.url() + "/paylog";
        CommonVars.GAME_ID = "";
        LogServer.batches.clear();
        // A fresh anonymous Logger drops whatever the previous test installed, including the
        // capturing one from InitUtilsTest.
        Logger.setInstance(new Logger() { });
        // Runnable::run executes each task at once on the calling thread, so Logger calls have
        // handed their work on by the time they return.
        Logger.setLogExecutor(Runnable::run);
    }

    private static void drain(Executor executor) throws Exception {
        // A no-op task queued behind earlier work; get waits up to ten seconds for it to run and
        // throws on timeout.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        executor.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
    }

    /** waits for the file writes and then for the uploads that they started */
    private static void flush() throws Exception {
        drain(LogContext.FILE_EXECUTOR);
        drain(LogContext.NETWORK_EXECUTOR);
    }

    private static File folder(String name) {
        return new File(CommonVars.context.getFilesDir(), name);
    }

    private static JSONArray items(File file) throws Exception {
        return LogUtil2.readLogItems(new FileInputStream(file));
    }

    private static String[] names(File dir) {
        String[] names = dir.list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void eventsBeforeInitAreWrittenM9EncodedAfterIt() throws Exception {
        // Logged before init, so there is no folder yet; the event has to wait for init to be
        // written.
        Logger.e("pay", "order", 7, "before init", "g1");
        File dir = folder("paylog_a");
        assertFalse(dir.exists());

        Logger.init("paylog_a");
        flush();

        File file = new File(dir, LogUtil2.buildLogFileName(1));
        assertEquals(1, names(dir).length);
        // Reading as ISO-8859-1 maps each byte to one char, so the plain message must not appear
        // anywhere in the raw file.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("before init"));
        JSONObject item = new JSONObject(LogContext.M9_LOG_ENCODER.decrypt(items(file).getString(0)));
        assertEquals("before init", item.getString("msg"));
        // Module and tag are joined with an underscore into "class", and the numeric code is
        // stored as a string.
        assertEquals("pay_order", item.getString("class"));
        assertEquals("7", item.getString("code"));
        assertEquals("g1", item.getString("gameid"));
        assertTrue(LogServer.batches.isEmpty());
    }

    @Test
    public void anEventAskingForUploadSendsItsFileAndRemovesIt() throws Exception {
        Logger.init("paylog_b");
        Logger.e("pay", "first", 1, "kept", "g1");
        // The extra true asks for an upload: the whole file goes out in one batch, including the
        // earlier event, and the file is deleted.
        Logger.e("pay", "second", 2, "sent", true, "g1");
        flush();

        assertEquals(0, names(folder("paylog_b")).length);
        assertEquals(1, LogServer.batches.size());
        JSONObject batch = LogServer.batches.get(0);
        assertEquals(1, batch.getInt("type"));
        JSONArray logs = batch.getJSONArray("logs");
        assertEquals(2, logs.length());
        assertEquals("kept", logs.getJSONObject(0).getString("msg"));
        assertEquals("sent", logs.getJSONObject(1).getString("msg"));
        assertEquals("error", logs.getJSONObject(1).getString("level"));

        // the server is down: the file that was not sent stays
        CommonVars.LOG_SERVER = "http://127.0.0.1:1/paylog";
        Logger.e("pay", "third", 3, "unsent", true, "g1");
        flush();
        String[] left = names(folder("paylog_b"));
        assertEquals(1, left.length);
        assertEquals("unsent", new JSONObject(LogContext.M9_LOG_ENCODER.decrypt(items(new File(folder("paylog_b"), left[0])).getString(0))).getString("msg"));
        assertEquals(1, LogServer.batches.size());
    }

    @Test
    public void levelsDecideWhereEventsGo() throws Exception {
        CommonVars.GAME_ID = "g9";
        Logger.init("paylog_c");
        File dir = folder("paylog_c");
        Logger.d("m", "t", "debug");
        Logger.i("m", "t", "info");
        // Four warnings are one short of the five that make the file go out.
        for (int i = 0; i < 4; i++) {
            Logger.w("m", "t", "warn" + i);
        }
        flush();
        // debug and info stay on the console; warnings wait in the file until there are five
        assertEquals(4, items(new File(dir, LogUtil2.buildLogFileName(1))).length());
        assertTrue(LogServer.batches.isEmpty());

        Logger.w("m", "t", "warn4");
        flush();
        assertEquals(0, names(dir).length);
        assertEquals(5, LogServer.batches.get(0).getJSONArray("logs").length());

        // statistics are sent at once for a known game; marks go straight to the network
        Logger.log("m", "t", "stat", false, "g9");
        flush();
        assertEquals(2, LogServer.batches.get(1).getInt("type"));
        // A mark skips the file and is sent as a type-3 batch with status "success" and the given
        // code.
        Logger.markSuccess("paid", "g9");
        flush();
        JSONObject mark = LogServer.batches.get(2);
        assertEquals(3, mark.getInt("type"));
        assertEquals("success", mark.getJSONArray("logs").getJSONObject(0).getString("status"));
        assertEquals("paid", mark.getJSONArray("logs").getJSONObject(0).getString("code"));
    }

    @Test
    public void initDropsExpiredFilesAndSendsEarlierOnes() throws Exception {
        File dir = folder("paylog_d");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // Files are named "sys_" plus the day as yyyyMMdd plus "_log"; one is 30 days old and the
        // other is from the previous day.
        File expired = new File(dir, "sys_" + LogUtil2.formatDate(new Date(now - 30 * DAY), "yyyyMMdd") + "_log");
        File earlier = new File(dir, "sys_" + LogUtil2.formatDate(new Date(now - DAY), "yyyyMMdd") + "_log");
        String item = new JSONObject().put("msg", "yesterday").toString();
        LogUtil2.writeLog(expired.getPath(), "old");
        // The item is M9-encrypted and stored as an ISO-8859-1 string, so the encrypted bytes come
        // back unchanged when the file is read.
        LogUtil2.writeLog(earlier.getPath(), new String(SecurityUtil.encryptM9(item), StandardCharsets.ISO_8859_1));

        Logger.init("paylog_d");
        flush();

        assertFalse(expired.exists());
        assertFalse(earlier.exists());
        assertEquals(1, LogServer.batches.size());
        assertEquals("yesterday", LogServer.batches.get(0).getJSONArray("logs").getJSONObject(0).getString("msg"));
    }

    @Test
    public void trimKeepsTheNewestFiles() throws Exception {
        Logger.init("paylog_e");
        File dir = folder("paylog_e");
        dir.mkdirs();
        // Twelve upload files for days 10 to 21; after trimming the ten newest remain, so the
        // sorted list starts at day 12.
        for (int day = 10; day < 22; day++) {
            new File(dir, "sys_202612" + day + "120000_log_upload1").createNewFile();
        }
        LogFileManager.trimOldFiles(LogContext.getInstance());

        String[] left = names(dir);
        Arrays.sort(left);
        assertEquals(10, left.length);
        assertEquals("sys_20261212120000_log_upload1", left[0]);
    }
}
