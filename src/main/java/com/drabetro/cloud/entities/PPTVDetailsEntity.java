/*
 * Holds a programme's type, title, description, poster data and play links. A nested Pptv carries
 * the stream ids and a list of Detail episodes. The toString methods nest, so printing the top
 * object also prints its Pptv and every Detail.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * Details of a programme: thumb is an escaped JSON array of poster URLs; pptv holds the stream ids
 * (one per episode in detail, else the top-level ppid).
 */
public class PPTVDetailsEntity {
    private String type;
    private String title;
    private String description;
    /**
     * Kept as a raw String. The poster URLs must be unescaped and parsed as a JSON array before
     * use.
     */
    private String thumb;
    /**
     * sdkplaylink here, APPplayLink on Pptv and SDKplayLink on Detail are separate fields, each
     * with its own differently cased accessors.
     */
    private String sdkplaylink;
    private Pptv pptv;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSdkplaylink() {
        return sdkplaylink;
    }

    public void setSdkplaylink(String sdkplaylink) {
        this.sdkplaylink = sdkplaylink;
    }

    public Pptv getPptv() {
        return pptv;
    }

    public void setPptv(Pptv pptv) {
        this.pptv = pptv;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; none of them is required.
        return "PPTVDetailsEntity{type=" + type + ", title=" + title + ", description=" + description
                + ", thumb=" + thumb + ", sdkplaylink=" + sdkplaylink + ", pptv=" + pptv + "}";
    }

    public static class Pptv {
        private String ppid;
        private String APPplayLink;
        private String horizontalPoster;
        /**
         * Null until set. Code that chooses between per-episode ids and the top-level ppid must
         * check it first.
         */
        private List<Detail> detail;

        public String getPpid() {
            return ppid;
        }

        public void setPpid(String ppid) {
            this.ppid = ppid;
        }

        public String getAPPplayLink() {
            return APPplayLink;
        }

        public void setAPPplayLink(String APPplayLink) {
            this.APPplayLink = APPplayLink;
        }

        public String getHorizontalPoster() {
            return horizontalPoster;
        }

        public void setHorizontalPoster(String horizontalPoster) {
            this.horizontalPoster = horizontalPoster;
        }

        public List<Detail> getDetail() {
            return detail;
        }

        public void setDetail(List<Detail> detail) {
            this.detail = detail;
        }

        @Override
        public String toString() {
            // The detail list prints through List.toString, which calls Detail.toString on each
            // entry, giving for example "[Detail{ppid=a, SDKplayLink=b}]".
            return "Pptv{ppid=" + ppid + ", APPplayLink=" + APPplayLink + ", horizontalPoster="
                    + horizontalPoster + ", detail=" + detail + "}";
        }
    }

    /** One episode. */
    public static class Detail {
        /**
         * The stream id of one episode, stored next to that episode's own play link.
         */
        private String ppid;
        private String SDKplayLink;

        public String getPpid() {
            return ppid;
        }

        public void setPpid(String ppid) {
            this.ppid = ppid;
        }

        public String getSDKplayLink() {
            return SDKplayLink;
        }

        public void setSDKplayLink(String SDKplayLink) {
            this.SDKplayLink = SDKplayLink;
        }

        @Override
        public String toString() {
            return "Detail{ppid=" + ppid + ", SDKplayLink=" + SDKplayLink + "}";
        }
    }
}
