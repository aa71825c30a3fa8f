package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

// Stand-in for ShareSDK's platform. No client app is reached: a share is recorded here (see
// getShareHistory) and reported complete, and it signs the user in to the platform.
public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final List<ShareParams> shared = new ArrayList<>();
    private boolean authValid;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isAuthValid() {
        return authValid;
    }

    /**
     * The removeCookie argument is ignored here; in ShareSDK, passing true also clears the
     * platform's web cookies along with the authorization.
     */
    public synchronized void removeAccount(boolean removeCookie) {
        authValid = false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        synchronized (this) {
            shared.add(params);
            authValid = true;
        }
        // The listener runs at once on the caller's thread, before share returns; ShareSDK reports
        // back later, after the client app has answered.
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** Stand-in only: what was shared to this platform, oldest first. */
    public synchronized List<ShareParams> getShareHistory() {
        return Collections.unmodifiableList(new ArrayList<>(shared));
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
