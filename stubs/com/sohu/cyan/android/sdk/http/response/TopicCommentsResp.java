package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

// Stand-in for the Changyan comment SDK's page of a topic's comments.
public class TopicCommentsResp {
    public int cmt_sum;
    public List<Comment> comments;
}
