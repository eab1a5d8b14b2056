/*
 * Checks where PackageConfigInfoManager.getPackInfo reads the package's game settings. It uses the
 * values from ParamsUtils when the APK holds no channel block. When a channel block is present,
 * its values are used instead. For the second case the test points the application's sourceDir at
 * a small file built here: a signing block holding only the channel JSON, followed by an empty ZIP
 * central directory.
 */
package cn.evtelix.gamesdk.fuse.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.fuse.pkg.model.PackageConfigInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PackageConfigInfoManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApplicationInfo appInfo = context.getApplicationInfo();
    /**
     * The original APK path is kept so tearDown can restore it.
     */
    private final String sourceDir = appInfo.sourceDir;

    @After
    public void tearDown() {
        // The override test repoints the shared ApplicationInfo at a temp file, so the path is put
        // back after every test.
        appInfo.sourceDir = sourceDir;
    }

    @Test
    public void apkWithoutChannelBlockFallsBackToTheLocalFile() {
        // The default sourceDir has no channel block, so every field is expected to match what
        // ParamsUtils reads from the local configuration.
        PackageConfigInfo info = PackageConfigInfoManager.getPackInfo(context);

        assertTrue(info.isSuccess());
        assertEquals(ParamsUtils.getGid(context), info.getGameId());
        assertEquals(ParamsUtils.getGameSite(context), info.getGameSite());
        assertEquals(Integer.valueOf(ParamsUtils.getCid(context)), info.getCid());
        assertEquals(ParamsUtils.getAid(context), info.getAid());
    }

    @Test
    public void walleChannelBlockOverridesTheLocalFile() throws Exception {
        // Every field is given a value different from the local configuration, so each assertion
        // shows that the value came from the block.
        appInfo.sourceDir = apkWithChannel("{\"HL_GID\":\"77\",\"HL_GAME_SITE\":\"walle\",\"HL_CID\":\"1\","
                + "\"HL_FORM_ID\":\"12\",\"HL_AID\":\"a9\",\"HL_FORM_GID\":\"3\",\"HL_M_ID\":\"m5\"}");

        PackageConfigInfo info = PackageConfigInfoManager.getPackInfo(context);

        assertTrue(info.isSuccess());
        assertEquals("77", info.getGameId());
        assertEquals("walle", info.getGameSite());
        assertEquals(Integer.valueOf(12), info.getFormId());
        assertEquals(Integer.valueOf(3), info.getFormGroupId());
        assertEquals("a9", info.getAid());
        assertEquals("m5", info.getMaterialId());
    }

    /** An APK signing block holding only the channel pair (id 0x71777777), an empty central directory and its end record. */
    private static String apkWithChannel(String json) throws Exception {
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // The size field excludes its own 8 bytes and covers: the pair's 8-byte length, the 4-byte
        // id, the value, the repeated 8-byte size and the 16-byte magic. For example, a 10-byte
        // JSON gives 8 + 4 + 10 + 8 + 16 = 46.
        long blockSize = 8 + 4 + value.length + 8 + 16;
        // The buffer holds the leading size field (8), the block, and a 22-byte ZIP
        // end-of-central-directory record with no comment. For a 46-byte block that is 76 bytes.
        ByteBuffer apk = ByteBuffer.allocate((int) (8 + blockSize + 22)).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length counts the 4-byte id and the value. The block size is written at the
        // start and again just before the magic.
        apk.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(blockSize);
        apk.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory starts right after the block's magic, so its offset is where a
        // reader looks back from to find the signing block. For a 46-byte block the offset is 54.
        int centralDir = apk.position();
        // 0x06054b50 is the ZIP end-of-central-directory signature. Disk numbers, entry counts and
        // directory size are all zero, followed by the directory offset and a zero comment length,
        // 22 bytes in all.
        apk.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(centralDir).putShort((short) 0);
        File file = File.createTempFile("walle", ".apk");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk.array());
        }
        return file.getPath();
    }
}
