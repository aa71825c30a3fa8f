package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

// Stand-in for the Changyan comment SDK's comment.
public class Comment implements Serializable {
    public long comment_id;
    public long topic_id;
    public String topic_source_id;
    public String topic_title;
    public long reply_id;
    public String content;
    public long create_time;
    public Passport passport;

    /** Milliseconds. */
    public long getCreate_time() {
        return create_time;
    }
}
