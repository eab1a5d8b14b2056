/*
 * Stand-in for the ad-attribution services (GDT, TikTok, Baidu, BaiduSearch, KS, UCTF) that
 * cn.evtelix.gamesdk.impl.PlatFormSdkImpl reports to by form id. Those are ad services and are not
 * rebuilt: this one records each report (platform, form group, event, detail) in memory and prints
 * it, so tests and the launcher can see what was reported.
 */
package cn.evtelix.toufang;

import java.util.ArrayList;
import java.util.List;

public final class AttributionStandIn {

    private static final List<String> REPORTS = new ArrayList<>();

    private AttributionStandIn() {
    }

    public static synchronized void report(String platform, int formGroupId, String event, String detail) {
        String line = platform + "/" + formGroupId + " " + event + " " + detail;
        REPORTS.add(line);
        System.out.println("[AttributionStandIn] " + line);
    }

    /** What has been reported so far, oldest first, as "platform/formGroupId event detail". */
    public static synchronized List<String> reports() {
        return new ArrayList<>(REPORTS);
    }
}
