/*
 * Returns the store page link for the distribution channel the build is flagged for, falling back
 * to LINK_GOOGLE when no flag matches.
 */
package vallevik.findacat.core;

import vallevik.findacat.utils.BuildUtils;

public class LinkApp {

    public static final String LINK_GOOGLE = "https://play.google.com/store/apps/details?id=vallevik.findacat";
    public static final String LINK_HUAWEI = "https://appgallery.huawei.com/app/C102148505";
    public static final String LINK_RUSTORE = "https://apps.rustore.ru/app/vallevik.findacat";

    public String link() {
        // The checks run in this order, so if more than one flag is true, the first match wins.
        if (BuildUtils.isHuawei()) {
            return LINK_HUAWEI;
        } else if (BuildUtils.isGoogle()) {
            return LINK_GOOGLE;
        } else if (BuildUtils.isRuStore()) {
            return LINK_RUSTORE;
        }
        //google by default
        return LINK_GOOGLE;
    }
}
