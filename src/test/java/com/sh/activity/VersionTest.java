/*
 * Checks how game files are installed and updated: a newer base version downloaded on start, a
 * failed base download retried and then reported, hot-update zips and bsdiff patches fetched when
 * the game sends ReqGetVersion, and ReqFixGame restoring the base files. Files are built in memory
 * as zips and handed to served() for the test server. Results are read back from the game and base
 * folders that APPConfig names, from the shared config and from the messages sent to the game.
 */
package com.sh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sh.activity.main.MainActivity;
import com.sh.config.APPConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class VersionTest extends GameTestBase {

    /**
     * Arguments alternate entry name and entry text, so an odd count fails with
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static byte[] zip(String... nameAndText) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                zip.putNextEntry(new ZipEntry(nameAndText[i]));
                // ISO-8859-1 maps each char to one byte, the same mapping read() uses, so binary
                // content read with read(), such as a bsdiff patch, is written back byte for byte.
                zip.write(nameAndText[i + 1].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Reads the whole file as ISO-8859-1 text, one char per byte.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
    }

    private static String gameDir() {
        return APPConfig.getInstance().getGameDir();
    }

    /**
     * Callers add "/" after the base folder but not after gameDir(), whose paths are joined
     * directly.
     */
    private static String baseDir() {
        return APPConfig.getInstance().getBaseVersionDir();
    }

    @Test
    public void baseVersionIsInstalledBehindTheProgressScreen() throws Exception {
        // Serving a 1.0.1 base zip, newer than the 1.0.0 used elsewhere, makes the start install
        // it before the game is entered.
        served("baseVersion/1.0.1.zip", zip("cfgdata/config0.json", "base1", "js/main.min.js", "main1"));
        MainActivity game = startGame();
        assertEquals("1.0.1", config.getString("baseVersion"));
        // Data files go into the game folder, while main.min.js goes into the base folder.
        assertEquals("base1", read(gameDir() + "cfgdata/config0.json"));
        assertEquals("main1", read(baseDir() + "/js/main.min.js"));
        assertEquals("更新版本中-1/1", game.txt_bar.getText().toString());
        // The new base version is also written to the config file in the game's parent folder.
        assertTrue(read(APPConfig.getInstance().getGameParentDir() + "config").contains("\"baseVersion\":\"1.0.1\""));
        // The downloaded tmp.zip is removed after unpacking; the deletion may finish after the
        // game has started.
        waitFor(() -> !new File(baseDir(), "tmp.zip").exists());
    }

    @Test
    public void failedBaseDownloadIsRetriedThenTipped() {
        // A folder at the zip's path makes every download of it fail.
        new File(tmp.getRoot(), "baseVersion/1.0.2.zip").mkdirs(); // listed, but no file to serve
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "下载基础版本失败次数过多".equals(ShadowToast.getTextOfLatestToast()));
        // Four attempts in all are made before the toast, and the game is never entered.
        assertEquals(4, requests("GET /baseVersion/1.0.2.zip"));
        assertFalse(game.hasEnterGame);
    }

    @Test
    public void hotUpdateZipIsUnpackedIntoTheGame() throws Exception {
        served("zips/1.0.1/1.0.1.zip", zip("js/main.min.js", "v101"));
        MainActivity game = startGame();
        // The padded version is trimmed, so this is an update to 1.0.1.
        send(game, "ReqGetVersion", " 1.0.1\n");
        waitFor(() -> sent(game).contains("ResVersionFinish:1.0.1"));
        assertEquals("v101", read(gameDir() + "js/main.min.js"));
        assertEquals("1.0.1", config.getString("version"));
        assertTrue(sent(game).stream().anyMatch(m -> m.startsWith("ResVersionUpdate:下载1.0.1_0.0_")));

        // the version the game has: finished at once, nothing downloaded
        send(game, "ReqGetVersion", "1.0.1");
        // Asking again for the version already installed gives a second ResVersionFinish.
        waitFor(() -> sent(game).stream().filter(m -> m.startsWith("ResVersionFinish:")).count() == 2);
        // The zip is still fetched only once.
        assertEquals(1, requests("GET /zips/1.0.1/1.0.1.zip"));
    }

    @Test
    public void hotUpdatePatchRebuildsFilesThroughNativeLib() throws Exception {
        File target = tmp.newFile();
        Files.write(target.toPath(), "{\"config\":0,\"patched\":true}\n".getBytes(StandardCharsets.ISO_8859_1));
        File patch = tmp.newFile();
        // Builds the patch from the base config0.json to the target; this needs a bsdiff program
        // on the PATH, or start() throws IOException.
        Process bsdiff = new ProcessBuilder("bsdiff", baseDir() + "/cfgdata/config0.json", target.getPath(),
                patch.getPath()).inheritIO().start();
        assertEquals(0, bsdiff.waitFor());
        // Patches are served in a zip, one entry per file, named after the file with ".patch"
        // added.
        served("zips/1.0.2/1.0.2.patch", zip("cfgdata/config0.json.patch", read(patch.getPath())));

        MainActivity game = startGame();
        send(game, "ReqGetVersion", "1.0.2");
        waitFor(() -> sent(game).contains("ResVersionFinish:1.0.2"));
        // The patched file must match the target byte for byte.
        assertEquals(read(target.getPath()), read(gameDir() + "cfgdata/config0.json"));
        assertEquals("{\"config\":1}\n", read(gameDir() + "cfgdata/config1.json")); // no patch: kept
        assertEquals(1, requests("GET /zips/1.0.2/1.0.2.patch"));
        // The version's working folder in the game folder is removed after the update.
        waitFor(() -> !new File(gameDir(), "1.0.2").exists());
    }

    @Test
    public void fixGameCopiesTheBaseFilesBackOrDeepFixDeletesTheConfig() throws Exception {
        MainActivity game = startGame();
        // Breaks two game files and fakes a newer version, so the fix has something to restore.
        Files.write(new File(gameDir(), "cfgdata/config1.json").toPath(), "broken".getBytes());
        Files.write(new File(gameDir(), "js/main.min.js").toPath(), "broken".getBytes());
        config.add("version", "9.9.9");
        send(game, "ReqFixGame", "");
        assertEquals("{\"config\":1}\n", read(gameDir() + "cfgdata/config1.json"));
        assertEquals(read(baseDir() + "/js/main.min.js"), read(gameDir() + "js/main.min.js"));
        // The fix restores the files from the base and sets the version back to the base version.
        assertEquals("1.0.0", config.getString("version"));
        assertTrue(sent(game).contains("ResFixGame:"));

        // With deepFix set, ReqFixGame deletes the config file and ends the app with exit status
        // 1.
        config.add("deepFix", true);
        File configFile = new File(APPConfig.getInstance().getGameParentDir(), "config");
        assertTrue(configFile.exists());
        assertEquals(1, exitOf(() -> send(game, "ReqFixGame", "")));
        assertFalse(configFile.exists());
    }
}
