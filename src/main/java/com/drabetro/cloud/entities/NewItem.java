/*
 * Carries one list row: identifiers, display text, images, share links, counters, author fields
 * and the flags the app sets. Every field is a String, int or boolean, so default Java
 * serialization covers the whole object. Each accessor only reads or writes its own field, with no
 * checks or conversions.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One news item of a list (also a fan or follow row, a footprint, a feed item). A NewItem with
 * only a title is a section header. pageSource, PPTV, chaiSang, playData and check are set by the
 * app, not the server.
 */
public class NewItem implements Serializable {
    /**
     * contentid is a String while appid is an int, so content ids compare as text and app ids as
     * numbers.
     */
    private String contentid;
    private int appid;
    /**
     * siteid is a String but sharesiteid is an int, so moving a value between the two needs
     * parsing or formatting.
     */
    private String siteid;
    private int sharesiteid;
    private int menuId;
    private String title;
    private String thumb;
    /**
     * The thumbnail ratio is kept as text, so any numeric use of it needs parsing first.
     */
    private String thumb_ratio;
    private String category;
    private String url;
    private String shareurl;
    private String shareimg;
    /**
     * The share and praise counters read 0 when never set.
     */
    private int share;
    private int praise;
    private String commonid;
    private String logid;
    private String memberid;
    private String accountId;
    private String account_name;
    private String account_description;
    private String avatar;
    /**
     * The creation time is stored as a String; nothing here parses or formats it.
     */
    private String createdStr;
    private String video_type;
    /**
     * Null unless the app sets it, since the server does not fill it.
     */
    private String playData;
    private String pageSource;
    /**
     * The booleans start false, so an item the app never touched reads as not PPTV, not chaiSang
     * and unchecked.
     */
    private boolean PPTV;
    private boolean chaiSang;
    private boolean check;
    /** 0 = not following, 1 = following, 2 = mutual. */
    public int is_attention;
    private int is_verify;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public int getSharesiteid() {
        return sharesiteid;
    }

    public void setSharesiteid(int sharesiteid) {
        this.sharesiteid = sharesiteid;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb_ratio() {
        return thumb_ratio;
    }

    public void setThumb_ratio(String thumb_ratio) {
        this.thumb_ratio = thumb_ratio;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getCommonid() {
        return commonid;
    }

    public void setCommonid(String commonid) {
        this.commonid = commonid;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_description() {
        return account_description;
    }

    public void setAccount_description(String account_description) {
        this.account_description = account_description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getPlayData() {
        return playData;
    }

    public void setPlayData(String playData) {
        this.playData = playData;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * The capitalized PPTV field is read with isPPTV and written with setPPTV.
     */
    public boolean isPPTV() {
        return PPTV;
    }

    public void setPPTV(boolean PPTV) {
        this.PPTV = PPTV;
    }

    public boolean isChaiSang() {
        return chaiSang;
    }

    public void setChaiSang(boolean chaiSang) {
        this.chaiSang = chaiSang;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * The field is also public, so direct writes and setIs_attention change the same value. An
     * item that was never set reads 0.
     */
    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    /**
     * The reader is named is_verify() rather than getIs_verify(), so it does not follow the
     * get/set pairing the other fields use.
     */
    public int is_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }
}
