package cn.evtelix.gamesdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ParamsUtilsTest {

    @Test
    public void shippedConfigAssetIsRead() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, ParamsUtils.getCid(context));
        assertEquals("1001", ParamsUtils.getGid(context));
        assertEquals(231, ParamsUtils.getFromId(context));
        assertEquals(-1, ParamsUtils.getInt(context, "NO_SUCH_KEY"));
        assertTrue(ParamsUtils.getOWNDebug(context));
        assertTrue(Utils.getLocalHost(context).get("sdkUrl").startsWith("http://127.0.0.1:"));
        assertEquals("", DebugConfigUtils.getInstance(context).getHostMode());
    }

    @Test
    public void ageCountsFullYearsUpToTheBirthday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -18);
        String today = String.format(Locale.US, "%tY%<tm%<td", c);
        c.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = String.format(Locale.US, "%tY%<tm%<td", c);
        IDCardInfoExtractor extractor = new IDCardInfoExtractor(null);
        assertEquals(18, extractor.getAgeByPsptNo("110101" + today + "0011"));
        assertEquals(17, extractor.getAgeByPsptNo("110101" + tomorrow + "0011"));
        assertEquals(-1, extractor.getAgeByPsptNo("123"));
    }
}
