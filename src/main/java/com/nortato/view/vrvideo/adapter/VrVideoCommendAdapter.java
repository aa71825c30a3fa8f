/*
 * Binds comment entries into rows that show the commenter's nickname, the formatted creation time
 * and the comment text. It also loads the commenter's avatar into the row's icon view, using the
 * shared comment-icon display options.
 */
package com.nortato.view.vrvideo.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.wondertek.cj_yun.R;

public class VrVideoCommendAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public VrVideoCommendAdapter() {
        super(R.layout.view_item_vr_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        bindComment(helper, item);
    }

    protected void bindComment(BaseViewHolder holder, Comment comment) {
        // Both the nickname and the avatar URL are read from comment.passport, so every comment
        // bound here needs a non-null passport.
        holder.setText(R.id.tv_name, comment.passport.nickname)
                .setText(R.id.tv_recommend_time, TimerUtils.formatDateTime(comment.getCreate_time()))
                .setText(R.id.tv_content, comment.content);

        // The avatar is loaded through the image loader, so it can appear after the row's text has
        // been set.
        ImageLoader.getInstance().displayImage(comment.passport.img_url, (ImageView) holder.getView(R.id.iv_icon), ImageOptionsUtils.getCommentIconOptions());
    }
}
