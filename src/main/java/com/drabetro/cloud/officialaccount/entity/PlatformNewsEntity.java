/*
 * Pairs an article's NewsDetailEntity with the PlatformDetailEntity of the account that published
 * it, both filled through setters.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.entities.NewsDetailEntity;

/**
 * An official-account article with its account.
 */
public class PlatformNewsEntity {
    private NewsDetailEntity content;
    private PlatformDetailEntity account;

    public NewsDetailEntity getContent() {
        return content;
    }

    public void setContent(NewsDetailEntity content) {
        this.content = content;
    }

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }
}
