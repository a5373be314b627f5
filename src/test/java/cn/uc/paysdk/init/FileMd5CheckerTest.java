/*
 * Tests FileMd5Checker.verifyFile on a 12 KB file. The first check under a key stores the file's
 * sums and passes, and later checks pass only while the file is unchanged. A change to the last
 * byte or to the first byte fails, so both ends of the file are covered. A call with the rebuild
 * flag stores fresh sums. A 100-byte file and a missing file both fail.
 */
package cn.uc.paysdk.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.common.CommonVars;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileMd5CheckerTest {

    /**
     * Overwrites one byte with 0x7f; data[0] is 0, so poking offset 0 always changes the file.
     */
    private static void poke(File file, long at) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(at);
            raf.write(0x7f);
        }
    }

    @Test
    public void firstCheckStoresHeadAndTailAndAChangedFileThenFails() throws Exception {
        CommonVars.context = RuntimeEnvironment.getApplication();
        File file = new File(CommonVars.context.getFilesDir(), "pay.dex");
        byte[] data = new byte[12 * 1024];
        for (int i = 0; i < data.length; i++) {
            // Multiplying by 7 makes the bytes vary along the file instead of repeating a single
            // value.
            data[i] = (byte) (i * 7);
        }
        Files.write(file.toPath(), data);
        String path = file.getPath();

        assertTrue(FileMd5Checker.verifyFile(path, "pay", false));
        assertTrue(FileMd5Checker.verifyFile(path, "pay", false));
        poke(file, data.length - 1);
        assertFalse(FileMd5Checker.verifyFile(path, "pay", false));
        // a rebuild stores the new sums
        assertTrue(FileMd5Checker.verifyFile(path, "pay", true));
        assertTrue(FileMd5Checker.verifyFile(path, "pay", false));
        poke(file, 0);
        assertFalse(FileMd5Checker.verifyFile(path, "pay", false));

        Files.write(file.toPath(), new byte[100]);
        // The key "small" has nothing stored yet, and the check still fails, so a 100-byte file is
        // rejected even on its first check.
        assertFalse(FileMd5Checker.verifyFile(path, "small", false));
        assertFalse(FileMd5Checker.verifyFile(path + ".missing", "missing", false));
    }
}
