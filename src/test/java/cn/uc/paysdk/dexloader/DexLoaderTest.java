/*
 * Tests DexLoader, which reads entry.xml from UCPaySDK/jars under the files folder, builds one
 * dispatcher per core named there, and maps each command to the dispatcher of its core.
 * PayDispatcher is the class those entries name; its single shared instance records what register
 * received, so tests can check the version, the listener and the map the loader passed in. setUp
 * points CommonVars.context at the app, registers free space for the files folder, and releases
 * the loader, so every test starts with nothing cached. The tests cover release of entry.xml from
 * assets, lookups by command and by core, and wiping of stale or broken copies.
 */
package cn.uc.paysdk.dexloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.file.SdkFileManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {

    /** the caller's dispatcher, named by the caller's own extracted entry.xml */
    public static class PayDispatcher implements IDispatcher {
        /**
         * The tests assert that the loader hands out this exact object, so the state it records is
         * what register was given.
         */
        static final PayDispatcher INSTANCE = new PayDispatcher();
        String version;
        SdkListener listener;
        Map<Commands, IDispatcher> registered;

        public static PayDispatcher getInstance() {
            return INSTANCE;
        }

        @Override
        public void register(Context context, String sdkVersion, SdkListener l, Map<Commands, IDispatcher> map) {
            version = sdkVersion;
            listener = l;
            // Copying the map keeps what register saw, whatever later happens to the loader's own
            // map; assertEquals then compares contents.
            registered = new HashMap<>(map);
        }
    }

    private File jars;

    @Before
    public void setUp() {
        CommonVars.context = RuntimeEnvironment.getApplication();
        // the device's free space: 100 MB on the files folder
        ShadowStatFs.registerStats(CommonVars.context.getFilesDir(), 25600, 25600, 25600);
        // release drops cached dispatchers; loadsTheCallersDispatcherByCommandAndByCore shows
        // lookups return null after it.
        DexLoader.release();
        jars = new File(CommonVars.context.getFilesDir(), "UCPaySDK/jars");
    }

    private void writeEntry(String text) throws IOException {
        jars.mkdirs();
        Files.write(new File(jars, "entry.xml").toPath(), text.getBytes(StandardCharsets.UTF_8));
        // A one-byte jar stands beside entry.xml so the tests can see whether the folder was
        // wiped, which deletes it.
        Files.write(new File(jars, "pay.jar").toPath(), new byte[] {1});
    }

    private void writeEntry(String version, String entryClass) throws IOException {
        // Builds an entry with one core "paycore" in pay.jar and one PAY command that points to
        // it.
        writeEntry("<entry version=\"" + version + "\"><core name=\"paycore\" jar=\"pay.jar\" class=\""
                + entryClass + "\"/><command name=\"PAY\" core=\"paycore\"/></entry>");
    }

    @Test
    public void releasesEntryXmlFromAssetsWhenMissing() {
        Map<Commands, IDispatcher> map = DexLoader.getInstance().createDispatchers();
        assertTrue(map.isEmpty());
        assertEquals("7.0.3.0", SdkFileManager.getVersionFromLocalXml(new File(jars, "entry.xml").getPath()));
    }

    @Test
    public void loadsTheCallersDispatcherByCommandAndByCore() throws IOException {
        writeEntry("7.0.3.0", PayDispatcher.class.getName());
        DexLoader loader = DexLoader.getInstance();
        Map<Commands, IDispatcher> map = loader.createDispatchers();

        assertSame(PayDispatcher.INSTANCE, map.get(Commands.PAY));
        assertSame(PayDispatcher.INSTANCE, loader.getDispatcherByCommand(Commands.PAY));
        assertSame(PayDispatcher.INSTANCE, loader.getDispatcherByJar("paycore"));
        assertNull(loader.getDispatcherByCommand(Commands.INIT));
        assertEquals("7.0.3.0", PayDispatcher.INSTANCE.version);
        assertSame(SdkListener.getSdkListener(), PayDispatcher.INSTANCE.listener);
        assertEquals(map, PayDispatcher.INSTANCE.registered);
        // A second call returns the same cached map instead of building a new one.
        assertSame(map, loader.createDispatchers());

        DexLoader.release();
        assertNull(loader.getDispatcherByCommand(Commands.PAY));
        assertNull(loader.getDispatcherByJar("paycore"));
    }

    @Test
    public void staleOrBrokenCopiesAreWipedAndReleasedAgain() throws IOException {
        // Each copy is broken in one way: an older version, a class that does not exist, a command
        // naming an unknown core, a command name that is not accepted, and text that is not XML.
        String[] copies = {
            "<entry version=\"7.0.2.9\"><core name=\"paycore\" jar=\"pay.jar\" class=\""
                    + PayDispatcher.class.getName() + "\"/></entry>",
            "<entry version=\"7.0.3.0\"><core name=\"paycore\" jar=\"pay.jar\" class=\"no.such.Entry\"/></entry>",
            "<entry version=\"7.0.3.0\"><command name=\"PAY\" core=\"nocore\"/></entry>",
            "<entry version=\"7.0.3.0\"><command name=\"REFUND\" core=\"paycore\"/></entry>",
            "not xml",
        };
        for (String copy : copies) {
            writeEntry(copy);
            Map<Commands, IDispatcher> map = DexLoader.getInstance().createDispatchers();
            assertTrue(copy, map.isEmpty());
            // A deleted pay.jar shows the whole jars folder was wiped, not only entry.xml
            // replaced.
            assertFalse(copy, new File(jars, "pay.jar").exists());
            // Releasing between copies makes each one load from disk rather than from the previous
            // cache.
            DexLoader.release();
        }
    }
}
