/*
 * Holds store identifier strings and fixed answers for which store this build targets; as written,
 * only isRuStore returns true.
 */
package vallevik.findacat.utils;

public class BuildUtils {

    public static final String MARKET_GOOGLE = "google";
    public static final String MARKET_HUAWEI = "huawei";
    public static final String MARKET_RUSTORE = "vk";

    public static boolean isGoogle() {
        return false;
    }

    public static boolean isRuStore() {
        return true;
    }

    public static boolean isHuawei() {
        return false;
    }
}
