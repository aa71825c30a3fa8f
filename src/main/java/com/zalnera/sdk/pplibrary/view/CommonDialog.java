/*
 * A full-screen modal dialog configured through chained setters and then built from a layout. The
 * setters only store a title, button texts, click listeners and a transparency flag. build() then
 * inflates the layout, scales it with SizeUtil, binds the stored values to the title and three
 * buttons, and installs the view as the dialog content. The setters must therefore be called
 * before build(); values changed later have no effect until build runs again.
 */
package com.zalnera.sdk.pplibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalnera.sdk.pplibrary.R;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;
import com.zalnera.sdk.pplibrary.utils.SizeUtil;

public class CommonDialog extends Dialog{
    private View.OnClickListener mPositiveListener;
    private String mPositiveMsg;
    private String mNegativeMsg;
    private View.OnClickListener mNegativeListener;
    private boolean mTransparent;
    private String mTitle;
    private Context mContext;

    public CommonDialog(Context context) {
        // The common_dialog style is applied to the dialog window.
        super(context,R.style.common_dialog);
        this.mContext = context;
    }
    public CommonDialog setMainTitle(String title){
        mTitle = title;
        return this;
    }
    public CommonDialog setPositiveListener(String message,View.OnClickListener listener){
        this.mPositiveListener = listener;
        this.mPositiveMsg = message;
        return this;
    }
    public CommonDialog setNegativeListener(String message,View.OnClickListener listener){
        this.mNegativeListener = listener;
        this.mNegativeMsg = message;
        return this;
    }
    public CommonDialog setTransparent(boolean transparent){
        this.mTransparent = transparent;
        return this;
    }
    public CommonDialog build(){
       // The default layout must contain tv_title, btn_positive, btn_negative and btn_single,
       // because initViews looks them up and uses them without null checks.
       return build(R.layout.common_layout_dialog);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Inflates, scales, binds and attaches the layout, in place of the one an earlier build set.
     */
    public  CommonDialog build(int layout){
        // The view is inflated with no parent because it is attached later through setContentView
        // with explicit match-parent layout params.
        View view = LayoutInflater.from(mContext).inflate(layout,null);
        // The view is scaled through the SizeUtil instance obtained from PpSdkConfig.application,
        // so that application must be set before any build.
        SizeUtil.getInstance(PpSdkConfig.application).resetViewWithScale(view);
        initViews(view);
        addWindow(view);
        return this;
    }
    private void initViews(View view){
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        // With no title set, the text from the layout stays unchanged.
        if(!TextUtils.isEmpty(mTitle)){
            title.setText(mTitle);
        }
        Button ok =  (Button)view.findViewById(R.id.btn_positive);
        Button cancel =  (Button)view.findViewById(R.id.btn_negative);
        Button single =  (Button)view.findViewById(R.id.btn_single);
        // All three buttons start hidden, and only the branches below make one or two of them
        // visible.
        ok.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        single.setVisibility(View.GONE);
        // Transparent mode swaps the common background drawable for the transparent colour.
        if(mTransparent){
            view.setBackgroundResource(R.color.common_transparent);
        }else{
            view.setBackgroundResource(R.drawable.common_background);
        }
        // A positive listener alone gives the single centred button, which takes both the positive
        // text and the focus. Setting both listeners shows ok and cancel instead, with focus on
        // ok.
        if(mPositiveListener != null && mNegativeListener == null){
            single.setOnClickListener(mPositiveListener);
            single.setText(mPositiveMsg);
            single.setVisibility(View.VISIBLE);
            single.requestFocus();
            return;
        }
        if(mPositiveListener != null){
            ok.setOnClickListener(mPositiveListener);
            ok.setVisibility(View.VISIBLE);
            ok.requestFocus();
        }
        // The text is set even when the button stays hidden, so text given with a null listener
        // has no visible effect.
        if(!TextUtils.isEmpty(mPositiveMsg)){
            ok.setText(mPositiveMsg);
        }
        // A negative listener without a positive one shows only the cancel button, and no button
        // requests focus.
        if(mNegativeListener != null){
            cancel.setOnClickListener(mNegativeListener);
            cancel.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(mNegativeMsg)){
            cancel.setText(mNegativeMsg);
        }
    }
    private void addWindow(View view){
        // The content fills the window, and the window itself is stretched to match parent and
        // centred with no decor padding, so the dialog covers the screen.
        setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0,0,0,0);
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Not cancelable, so Back and outside touches do not dismiss it; only the buttons' own
        // listeners can close it.
        setCancelable(false);

    }
}
