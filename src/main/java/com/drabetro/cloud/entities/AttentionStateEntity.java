package com.drabetro.cloud.entities;

/**
 * Event: an official account was followed or unfollowed, or an article's praise count changed.
 */
public class AttentionStateEntity {
    private boolean attention;
    private String accountId;
    private boolean priseChange;
    private int priseCount;
    private String contentId;

    public AttentionStateEntity(boolean isAttention, String accountId) {
        this.attention = isAttention;
        this.accountId = accountId;
    }

    /** A praise change of the article contentId; priseCount -1 means one more. */
    public AttentionStateEntity(int priseCount, String contentId) {
        this.priseChange = true;
        this.priseCount = priseCount;
        this.contentId = contentId;
    }

    public boolean isAttention() {
        return attention;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isPriseChange() {
        return priseChange;
    }

    public int getPriseCount() {
        return priseCount;
    }

    public String getContentId() {
        return contentId;
    }
}
