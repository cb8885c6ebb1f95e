/*
 * Holds shared constants and mutable static settings read across screens; the non-final strings
 * may be reassigned at run time, and every reader sees the latest value.
 */
package jalsatra;

/**
 * App-wide settings: intent and preference keys, the servers, and the values that the splash
 * screen takes from the remote config.
 */
public class AppConfig {
    /**
     * Bundle key for the Serializable Comic that both adapters pass to the detail screen.
     */
    public static final String KEY_COMIC = "KEY_COMIC";

    // Extras of the genre grid screen.
    public static final String urlKey = "EXTRA_URL";
    public static final String showHeaderKey = "EXTRA_FROM_LIST";
    public static final String titleKey = "EXTRA_TITLE";

    // Server A is the default; the chosen one is kept in preferences under serverKey.
    public static final String serverKey = "KEY_SERVER";
    public static final String defaultServer = "A";
    /**
     * Read by ComicLoaderImpl.search: any value other than defaultServer picks the second search
     * address.
     */
    public static String currentServer = defaultServer;

    public static String packageName = "com.mimera.animetvfree";

    public static String facebookPageId = "animetvfree";
    public static String facebookAppPageId = "animetvfree";

    // Filled from the remote config.
    public static String adsConfig = "";
    public static String unityAdsId = "";
    public static String appsList = "";
    public static String showVerifyDialog = "true";
    public static String fanBannerId = "";
    public static String fanInterstitialId = "";
}
