/*
 * Stand-in for dkplayer's VideoViewConfig (not served): the settings every VideoView reads.
 * mPlayerFactory keeps this exact name: CodecSettingActivity writes it by reflection.
 */
package com.dueeeke.videoplayer.player;

public class VideoViewConfig {
    public boolean mIsEnableLog;
    public PlayerFactory mPlayerFactory;
    public boolean mEnableOrientation;
    public ProgressManager mProgressManager;

    private VideoViewConfig(Builder builder) {
        mIsEnableLog = builder.mIsEnableLog;
        mPlayerFactory = builder.mPlayerFactory == null ? AndroidMediaPlayerFactory.create() : builder.mPlayerFactory;
        mEnableOrientation = builder.mEnableOrientation;
        mProgressManager = builder.mProgressManager;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only log, engine, orientation and progress settings exist here; dkplayer's builder also sets
     * screen scale, render view factory, mobile-network play and audio focus.
     */
    public static class Builder {
        private boolean mIsEnableLog;
        private PlayerFactory mPlayerFactory;
        private boolean mEnableOrientation;
        private ProgressManager mProgressManager;

        public Builder setLogEnabled(boolean enabled) {
            mIsEnableLog = enabled;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory factory) {
            mPlayerFactory = factory;
            return this;
        }

        public Builder setEnableOrientation(boolean enabled) {
            mEnableOrientation = enabled;
            return this;
        }

        public Builder setProgressManager(ProgressManager manager) {
            mProgressManager = manager;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
