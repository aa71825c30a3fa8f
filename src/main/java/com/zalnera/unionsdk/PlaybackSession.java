package com.zalnera.unionsdk;

import com.zalnera.sdk.base.enums.PlayType;

import java.util.ArrayList;
import java.util.List;

/**
 * One playback: what the caller asks for (cid, ft as "0".."3", ppType, cp, isLiveStart) and what
 * the stream replies tell about it.
 */
public class PlaybackSession {
    public String url;
    public String serialnum;
    public String playinfo;
    public String mt;
    public BoxPlay.Item channelItem;
    public BoxPlay boxplay;
    public String ft;
    public String ppType;
    public long handle;
    public int cp;
    public PlayType playType;
    public String bwtype;
    public int isLiveStart;
    public boolean isWebChannel;
    public String cid;
    public String sid;
    public final List<BoxPlay.Item> resolutions = new ArrayList<>();

    /**
     * The box-play part of a reply's play info, e.g. {"channel":{"id":"1","vt":"3",
     * "sectionId":"0"},"dtList":["host"],"oldResolutions":[{"resolution":"2","mt":"m2"}]}.
     */
    public static class BoxPlay {
        public Channel channel;
        public List<String> dtList;
        public boolean isWebChannel;
        public List<Item> oldResolutions;

        /**
         * The stream item of media type mt at resolution ft, null if none.
         */
        public Item getMt(String mt, String ft) {
            if (oldResolutions != null) {
                for (Item item : oldResolutions) {
                    if (item.resolution != null && item.resolution.equals(ft) && (mt == null || mt.equals(item.mt))) {
                        return item;
                    }
                }
            }
            return null;
        }

        public static class Channel {
            /**
             * "4": live.
             */
            public String vt;
            public String id;
            public String sectionId;
        }

        public static class Item {
            public String resolution;
            public String mt;

            public String getResolution() {
                return resolution;
            }
        }
    }
}
