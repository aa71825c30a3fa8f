/*
 * Comment bar made of a read-only input box, a count label and comment and share buttons, inflated
 * into the view itself by init. Every constructor calls init. Taps are passed to the callback set
 * through setCommentCallback. Sharing falls back to the global share callback from
 * NNFCallbackManager when no local callback is set or the local one returns false.
 */
package com.netease.youliao.newsfeeds.ui.core.details.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.ui.R;
import com.netease.youliao.newsfeeds.ui.base.callback.NNFCallbackManager;
import com.netease.youliao.newsfeeds.ui.base.callback.NNFCommentEditCallback;
import com.netease.youliao.newsfeeds.ui.base.htrecyclerviewadapter.util.LogUtil;

public class CommentEditView extends FrameLayout {

    public static String Tag = "CommentEdit";
    EditText editText;
    TextView count;
    ImageButton mComment;
    ImageButton mShare;

    NNFCommentEditCallback mCallback;

    public CommentEditView(Context context) {
        super(context);
        init();
    }

    public CommentEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Can be set or replaced at any time, because each click listener reads the field when it
     * fires.
     */
    public void setCommentCallback(NNFCommentEditCallback callback) {
        mCallback = callback;
    }

    void init() {
        // Passing this as the root attaches the layout's children directly to this FrameLayout, so
        // the findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.nnf_layout_comment_edit, this);

        editText = (EditText) findViewById(R.id.edit_view);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.edit();
                }
            }
        });
        // With focus turned off, a tap runs the click listener, which hands editing to the
        // callback, instead of starting typing in this field.
        editText.setFocusable(false);
        
        count = (TextView) findViewById(R.id.comment_num);

        mComment = (ImageButton) findViewById(R.id.comment_icon);
        mComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean result = false;
                if (mCallback != null) {
                    result = mCallback.comment();
                }

                // result is false both when no callback is set and when the callback returns
                // false, and both cases only log.
                if (!result) {
                    LogUtil.d(Tag, "没有设置NNFCommentEditCallback");
                }
            }
        });

        mShare = (ImageButton) findViewById(R.id.share_icon);
        mShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean result = false;
                if (mCallback != null) {
                    result = mCallback.share();
                }

                // The share callback's boolean means "handled". A false return or a missing
                // callback passes the tap to the global callback, and if that is also unset the
                // tap is dropped.
                if (!result) {
                    // 未处理时交给全局分享回调
                    NNFCommentEditCallback commentShareCallback = NNFCallbackManager.getCommentShareCallback();
                    if (commentShareCallback != null) {
                        commentShareCallback.share();
                    }
                }
            }
        });
    }
    
    /**
     * Shows num exactly as given; count is bound in init, so this works right after construction.
     */
    public void setNum(String num) {
        count.setText(num);
    }
    
}
