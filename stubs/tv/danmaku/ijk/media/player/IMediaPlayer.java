package tv.danmaku.ijk.media.player;

// Stand-in for ijkplayer's player interface (only the completion callback is used).
public interface IMediaPlayer {
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
