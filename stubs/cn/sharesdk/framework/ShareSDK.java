package cn.sharesdk.framework;

// Stand-in for ShareSDK's entry class: the configured platforms, kept for the process.
public class ShareSDK {
    private static final Platform[] PLATFORMS = {
            new Platform("Wechat"), new Platform("WechatMoments"), new Platform("QQ"),
            new Platform("QZone"), new Platform("SinaWeibo")};

    public static Platform[] getPlatformList() {
        return PLATFORMS.clone();
    }

    /** The platform of that name, or null. */
    public static Platform getPlatform(String name) {
        for (Platform platform : PLATFORMS) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }
}
