/*
 * Binds one row of a member's activity list: each item is a comment or a reply on a piece of
 * content, shown with the member's name and avatar, a date, the comment text and a content card.
 * convert casts every item to ListBean and hands it to fillItem. fillItem sets the header from the
 * shared member field, picks the plain or the reply layout, then fills the card's overlays and
 * counters according to the content's appid. Clickable spans from createMemberLink and
 * createAccountLink use the stored context to open a member home page or an account page. The
 * member bean is one value for all rows, so setMember has to run before rows are bound for them to
 * show it.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.activities.PersonalHomePageActivity;
import com.drabetro.cloud.entities.PersonalHomeListEntity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.wondertek.cj_yun.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalHomePageAdapter extends BaseQuickAdapter {

    /**
     * Used for resources, for Glide loads and for starting activities from the clickable spans.
     */
    private Context context;
    /**
     * Header data shared by every row. It starts as an empty bean and is replaced through
     * setMember; setting null skips the name and avatar block.
     */
    private PersonalHomeListEntity.MemberBean member;

    public PersonalHomePageAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context=context;
        member=new PersonalHomeListEntity.MemberBean();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be ListBean; any other type throws ClassCastException here.
        fillItem(helper, (PersonalHomeListEntity.ListBean) item);
    }

    protected void fillItem(BaseViewHolder helper, PersonalHomeListEntity.ListBean item) {
        // These child ids route taps to the adapter's item-child click listener instead of each
        // row handling them itself.
        helper.addOnClickListener(R.id.rl_share_layout)
                .addOnClickListener(R.id.rl_comment_layout)
                .addOnClickListener(R.id.rl_zan_layout)
                .addOnClickListener(R.id.rl_pic_layout)
                .addOnClickListener(R.id.rl_share_layout2)
                .addOnClickListener(R.id.rl_comment_layout2)
                .addOnClickListener(R.id.rl_content_layout);

        // The name is only overwritten when it is non-empty, so an empty nickname leaves the
        // layout's current text. The avatar is reloaded on every bind.
        if (member!=null){
            if (!TextUtils.isEmpty(member.getNickname()))
            helper.setText(R.id.txt_name,member.getNickname());
            Glide.with(context).load(member.getThumb()).into((ImageView) helper.getView(R.id.iv_avatar));
        }

        // create_time is epoch seconds held as a string; see formatTimestamp.
        if (!TextUtils.isEmpty(item.getCreate_time()))
        helper.setText(R.id.txt_date,formatTimestamp(item.getCreate_time()));

        // No reply_comment means a top-level comment: white background, the title line shown and
        // both reply views hidden. Both branches set all three views, so a recycled row never
        // keeps the other layout.
        if (item.getReply_comment()==null){
            helper.setBackgroundColor(R.id.rl_all_content_layout,context.getResources().getColor(R.color.color_ffffff));
            helper.setGone(R.id.txt_comment,false);
            helper.setGone(R.id.txt_reply,false);
            helper.setGone(R.id.txt_title,true);

            if (!TextUtils.isEmpty(item.getComment())){
                // For appid 3089 the title is built as "向" + account link + "提出了一个问题" instead of
                // the raw comment. The LinkMovementMethod set below is what makes the span react
                // to taps.
                if (item.getContent()!=null && Integer.parseInt(item.getContent().getAppid())==3089){
                    SpannableStringBuilder builder=new SpannableStringBuilder("向")
                            .append(createAccountLink(TextUtils.isEmpty(item.getContent().getAccount_name())?"":item.getContent().getAccount_name(),context.getResources().getColor(R.color.color_4a90e2),item.getContent().getAccount_id()))
                            .append("提出了一个问题");
                    helper.setText(R.id.txt_title,builder);
                    ((TextView)helper.getView(R.id.txt_title)).setMovementMethod(LinkMovementMethod.getInstance());
                }else {
                    helper.setText(R.id.txt_title,item.getComment());
                }
            }else {
                helper.setText(R.id.txt_title,"");
            }
        }else {

            // Reply layout: grey background and the title hidden. txt_reply reads "回复" + nickname
            // link + this member's comment, and txt_comment quotes the replied-to comment under
            // the same nickname link.
            helper.setBackgroundColor(R.id.rl_all_content_layout,context.getResources().getColor(R.color.color_f7f7f7));
            helper.setGone(R.id.txt_title,false);
            helper.setGone(R.id.txt_comment,true);
            helper.setGone(R.id.txt_reply,true);

            // The link covers "nickname：" including the full-width colon, and it opens that
            // member's home page.
            SpannableStringBuilder nicknameLink=createMemberLink(item.getReply_comment().getNickname()+"："
                    ,context.getResources().getColor(com.zt.player.R.color.color_999999),item.getReply_comment().getMemberid());
            // append copies nicknameLink's text and spans, so replyText is not affected when
            // nicknameLink is extended below.
            SpannableStringBuilder replyText=new SpannableStringBuilder("回复")
                    .append(nicknameLink)
                    .append(item.getComment());

            helper.setText(R.id.txt_reply, replyText);
            ((TextView)helper.getView(R.id.txt_reply)).setMovementMethod(LinkMovementMethod.getInstance());


            // nicknameLink is reused here as "nickname：original comment" for the quoted block.
            helper.setText(R.id.txt_comment,nicknameLink.append(item.getReply_comment().getContent()));
            ((TextView)helper.getView(R.id.txt_comment)).setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The card is filled only when content is present.
        if (item.getContent()!=null){
            String appid=item.getContent().getAppid();
            // appid 3089 swaps in the bottom bar without the like control. setGone(id, true) shows
            // a view, and false removes it from the layout.
            if (Integer.valueOf(appid)==3089){
                helper.setGone(R.id.ll_bottom_no_zan_layout,true);
                helper.setGone(R.id.ll_bottom_layout,false);
            }else {
                helper.setGone(R.id.ll_bottom_no_zan_layout,false);
                helper.setGone(R.id.ll_bottom_layout,true);
            }

            // An empty title leaves the view's text unchanged. For 3089 the title gets the
            // outlined "回答" tag through setAnswerTag.
            if (!TextUtils.isEmpty(item.getContent().getTitle())) {
                if (Integer.valueOf(appid)==3089){
                    setAnswerTag(helper.getView(R.id.txt_content_title),item.getContent().getTitle());
                }else {
                    helper.setText(R.id.txt_content_title, item.getContent().getTitle());
                }
            }

            Glide.with(context).load(item.getContent().getThumb()).into((ImageView) helper.getView(R.id.iv_pic));

            // setVisible(id, false) makes an overlay invisible but keeps its space. appid values
            // other than 1 to 4 leave both overlays in their current state.
            switch (Integer.valueOf(appid)){
                case 1:
                    helper.setVisible(R.id.rl_video_layout,false);
                    helper.setVisible(R.id.rl_gallery_layout,false);
                    break;
                case 2://组图
                    helper.setText(R.id.txt_pic_num,""+item.getContent().getGallery_total());
                    helper.setVisible(R.id.rl_video_layout,false);
                    helper.setVisible(R.id.rl_gallery_layout,true);
                    break;
                case 3:
                    helper.setVisible(R.id.rl_video_layout,false);
                    helper.setVisible(R.id.rl_gallery_layout,false);
                    // This second load into iv_pic replaces the content thumbnail requested above
                    // with a fixed drawable, because Glide drops the earlier request for the same
                    // view.
                    Glide.with(context).load(R.drawable.personal_lj).into((ImageView)helper.getView(R.id.iv_pic));
                    break;
                case 4://视频
                    int playTime=item.getContent().getPlaytime();
                    // Zero seconds formats to "" and also hides the duration overlay.
                    helper.setText(R.id.txt_video_duration,formatDuration(playTime));
                    if (playTime==0){
                        helper.setVisible(R.id.rl_video_layout,false);
                    }else {
                        helper.setVisible(R.id.rl_video_layout,true);
                    }
                    helper.setVisible(R.id.rl_gallery_layout,false);
                    break;
            }


            // A like count of "0" or an empty value shows the word "赞" instead of a number.
            if (!TextUtils.isEmpty(item.getContent().getDigg())){
                if (item.getContent().getDigg().equals("0")){
                    helper.setText(R.id.txt_zan_num,"赞");
                }else {
                    helper.setText(R.id.txt_zan_num,""+item.getContent().getDigg());
                }
            }else {
                helper.setText(R.id.txt_zan_num,"赞");
            }

            // Both comment counter ids are filled whichever bottom bar is visible; an empty count
            // clears them.
            if (!TextUtils.isEmpty(item.getContent().getComments())){
                helper.setText(R.id.txt_comment_num,""+item.getContent().getComments());
                helper.setText(R.id.txt_comment_num2,""+item.getContent().getComments());
            }else {
                helper.setText(R.id.txt_comment_num,"");
                helper.setText(R.id.txt_comment_num2,"");
            }

            // Share counts go into both bars with no empty or zero check.
            helper.setText(R.id.txt_share_num,""+item.getContent().getShares());
            helper.setText(R.id.txt_share_num2,""+item.getContent().getShares());
        }
    }

    // Draws the "回答" prefix as an outlined tag in front of the title
    private void setAnswerTag(View text, String content) {
        if (text instanceof TextView) {
            TextView textView = (TextView) text;
            // The white highlight colour hides the tap highlight that LinkMovementMethod would
            // draw over the text.
            textView.setHighlightColor(context.getResources().getColor(R.color.color_ffffff));
        }
        SpannableString spanString = new SpannableString("回答" + content);
        // The span replaces only the first two characters ("回答"). The rest of the title is drawn
        // normally after it.
        ReplacementSpan span = new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                // The reserved width is the tag text width plus 10dp. The outline spans the text
                // width plus 5dp, which leaves a 5dp gap before the title.
                return (int) paint.measureText(text,start,end)+context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP);
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                // The paint is shared with the rest of the line, so its colour is saved here and
                // restored after the tag is drawn.
                int color = paint.getColor();
                paint.setColor(context.getResources().getColor(R.color.color_4a90e2));
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(new RectF(x, top, x+(int) paint.measureText(text,start,end)+ context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP), bottom),context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_2DP),context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_2DP), paint);
                paint.setColor(context.getResources().getColor(R.color.color_4a90e2));
                paint.setStyle(Paint.Style.FILL);
                // The tag text is drawn at 13dp, 5dp in from the outline's left edge, on the
                // line's baseline y.
                paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_13DP));
                canvas.drawText(text, start, end, x + context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_5DP), y, paint);
                paint.setColor(color);
            }
        };
        // The range 0..2 covers exactly the two tag characters, and EXCLUSIVE_EXCLUSIVE keeps
        // later text out of the span.
        spanString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)text).setText(spanString);
        ((TextView)text).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds a tappable nickname that opens PersonalHomePageActivity with the member id under
     * "to_memberid". The span covers the whole initial text and is exclusive at both ends, so text
     * appended later (as in the reply quote) stays plain.
     */
    private SpannableStringBuilder createMemberLink(final String nickName, final int color, final String memberid) {
        SpannableStringBuilder builder = new SpannableStringBuilder(nickName);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击的响应事件
                Intent intent=new Intent(context, PersonalHomePageActivity.class);
                intent.putExtra("to_memberid",memberid);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // No underline and a fixed colour, in place of the default link look.
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        }, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Same pattern as createMemberLink, but it opens PublicPlatformDetailActivity and passes the
     * account id as the int extra "accountid".
     */
    private SpannableStringBuilder createAccountLink(final String nickName, final int color, final int accountid) {
        SpannableStringBuilder builder = new SpannableStringBuilder(nickName);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击的响应事件
                Intent intent=new Intent(context, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid",accountid);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        }, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Formats seconds as mm:ss, or as HH:mm:ss from one hour up, with each part zero-padded to two
     * digits. Example: 3725 gives h=1, m=125/60=2, s=5, so "01:02:05"; 75 gives "01:15". Zero or a
     * negative value returns "".
     */
    private String formatDuration(int time) {
        String duration = "";
        if(time>0){
            if (time>=3600){
                int h=time/3600;
                int m=time%3600/60;
                int s=time%60;
                duration=(h<10?"0":"")+h+":"+(m<10?"0":"")+m+":"+(s<10?"0":"")+s;
            }else {
                int m=time/60;
                int s=time%60;
                duration=(m<10?"0":"")+m+":"+(s<10?"0":"")+s;
            }
        }
        return duration;
    }

    /**
     * Rows already bound keep the old member until they are bound again, for example after
     * notifyDataSetChanged.
     */
    public void setMember(PersonalHomeListEntity.MemberBean member) {
        this.member = member;
    }

    /**
     * Treats time as epoch seconds and multiplies by 1000 to get Date's milliseconds, then formats
     * in the device's default time zone. The parse runs before the try, so a non-numeric string
     * throws NumberFormatException to the caller; only errors thrown while formatting are caught,
     * and those give "".
     */
    public static String formatTimestamp(String time){
        long seconds=new Long(time).longValue();
        Date date = new Date(seconds * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = "";
        try {
            str = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
