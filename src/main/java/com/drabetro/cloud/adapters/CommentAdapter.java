/*
 * Keeps its own copy of a comment list and shows each comment in R.layout.comment_item with the
 * author's nickname, formatted creation time and text. setList replaces the copy and refreshes the
 * rows. getItemId returns the comment's own id.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.TimerUtils;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a topic's comments: nickname, time and text.
 */
public class CommentAdapter extends BaseAdapter {

    private final List<Comment> comments = new ArrayList<>();

    public void setList(List<Comment> list) {
        // Copies into its own list, so later changes to the caller's list do not affect the rows.
        // Null clears every row.
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Comment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Using comment_id ties each row's id to its comment rather than to its position.
        return getItem(position).comment_id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A row is inflated only when no recycled view is offered. Recycled rows have every
            // field overwritten below.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        }
        // A comment without a passport shows an empty name instead of failing.
        Comment comment = getItem(position);
        ((TextView) view.findViewById(R.id.txt_name)).setText(comment.passport == null ? "" : comment.passport.nickname);
        ((TextView) view.findViewById(R.id.txt_date)).setText(TimerUtils.formatDateTime(comment.getCreate_time()));
        ((TextView) view.findViewById(R.id.txt_comment)).setText(comment.content);
        return view;
    }
}
