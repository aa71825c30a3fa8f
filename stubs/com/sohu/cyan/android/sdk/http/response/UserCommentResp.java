package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

// Stand-in for the Changyan comment SDK's page of the signed-in user's own comments.
public class UserCommentResp {
    public int cmt_sum;
    public List<Comment> comments;
}
