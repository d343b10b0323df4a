/*
 * Checks that UnionLog writes tagged output and honours its enable switch. It then tests the
 * common DeviceUtils helpers for hex, UTF-8 bytes, file text and network lookups.
 */
package com.mellador.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

/** UnionLog and common DeviceUtils. */
@RunWith(RobolectricTestRunner.class)
public class LogAndDeviceUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unionLogWritesUnderItsTagUntilDisabled() {
        // The message is prefixed with its tag and written under the UnionSdk log tag.
        UnionLog.logError("Ads", "loaded");
        assertEquals("tag : Ads, msg : loaded", ShadowLog.getLogsForTag("UnionSdk").get(0).msg);
        // Nothing is written while logging is disabled, so one entry remains. Logging is turned
        // back on so later lines in the JVM still appear.
        UnionLog.setEnabled(false);
        UnionLog.logError("Ads", "again");
        UnionLog.setEnabled(true);
        assertEquals(1, ShadowLog.getLogsForTag("UnionSdk").size());
    }

    @Test
    public void hexBytesAndFiles() throws Exception {
        // Each byte becomes two uppercase hex digits, so 0x0A keeps its leading zero.
        assertEquals("0AFF", DeviceUtils.bytesToHex(new byte[]{0x0A, (byte) 0xFF}));
        assertEquals("", DeviceUtils.bytesToHex(new byte[0]));
        // 中 encodes to the three UTF-8 bytes E4 B8 AD.
        assertArrayEquals(new byte[]{(byte) 0xE4, (byte) 0xB8, (byte) 0xAD}, DeviceUtils.getUtf8Bytes("中"));
        File bom = folder.newFile();
        // A UTF-8 byte-order mark precedes the same three bytes, and readFileText must drop it.
        Files.write(bom.toPath(), new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, (byte) 0xE4, (byte) 0xB8, (byte) 0xAD});
        assertEquals("中", DeviceUtils.readFileText(bom.getPath()));
        try {
            // A missing file surfaces as FileNotFoundException, not as empty text.
            DeviceUtils.readFileText(new File(folder.getRoot(), "missing").getPath());
            throw new AssertionError("expected the checked exception");
        } catch (Exception e) {
            assertTrue(e instanceof FileNotFoundException);
        }
    }

    @Test
    public void networkLookupsNeverThrow() {
        // An unknown interface yields an empty string, and the IP lookup gives a non-null value.
        assertEquals("", DeviceUtils.getMacAddress("no-such-interface"));
        assertNotNull(DeviceUtils.getIpAddress(true));
    }
}
