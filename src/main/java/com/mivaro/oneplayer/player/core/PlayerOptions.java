/*
 * Holds the option set for one player, built through the nested Builder. Each setter stores one
 * value and returns the builder so calls can be chained. build() copies every value into the final
 * public fields. The integer options start at -1 when unset, playerDir and playerName start null,
 * and alogEnable starts false. Context is the only value the builder demands up front.
 */
package com.mivaro.oneplayer.player.core;

import android.content.Context;

/**
 * Options of one player; -1 leaves a value to the kernel.
 */
public class PlayerOptions {
    /**
     * The Context handed to the Builder constructor, the only option with no default.
     */
    public final Context context;
    public final int readTimeout;
    public final int connectTimeout;
    public final int frameDrop;
    public final String playerDir;
    public final int maxBuffer;
    public final String playerName;
    public final boolean alogEnable;

    /**
     * This constructor is reached only through Builder.build(), so an instance keeps the builder's
     * values as they were at that call. Setters called on the builder afterwards do not change it.
     */
    private PlayerOptions(Builder builder) {
        context = builder.context;
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
        frameDrop = builder.frameDrop;
        playerDir = builder.playerDir;
        maxBuffer = builder.maxBuffer;
        playerName = builder.playerName;
        alogEnable = builder.alogEnable;
    }

    public static class Builder {
        private final Context context;
        /**
         * -1 is the "not set" marker from the class comment. Any setter call replaces it,
         * including a call that passes another negative number.
         */
        private int readTimeout = -1;
        private int connectTimeout = -1;
        private int frameDrop = -1;
        private String playerDir;
        private int maxBuffer = -1;
        private String playerName;
        private boolean alogEnable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setFrameDrop(int frameDrop) {
            this.frameDrop = frameDrop;
            return this;
        }

        public Builder setPlayerDir(String playerDir) {
            this.playerDir = playerDir;
            return this;
        }

        public Builder setMaxBuffer(int maxBuffer) {
            this.maxBuffer = maxBuffer;
            return this;
        }

        public Builder setPlayerName(String playerName) {
            this.playerName = playerName;
            return this;
        }

        public Builder setAlogEnable(boolean alogEnable) {
            this.alogEnable = alogEnable;
            return this;
        }

        /**
         * Each call makes a new PlayerOptions, so one builder can produce several option sets.
         */
        public PlayerOptions build() {
            return new PlayerOptions(this);
        }
    }
}
