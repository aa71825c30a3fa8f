/*
 * Holds one member's profile counts and texts, plus whether the viewer follows that member. Each
 * count is an int that reads 0 when absent, and the follow state is a single boolean.
 */
package com.drabetro.cloud.entities;

/**
 * A member's profile as seen by the viewer.
 */
public class PersonalHomePageEntity {
    private String thumb;
    private String nickname;
    /**
     * read_num, fans_num, attention_num and comment_num are plain ints with no bounds check, so a
     * setter stores even a negative value as given.
     */
    private int read_num;
    private int fans_num;
    private int attention_num;
    private int comment_num;
    private String region;
    private String personalintroduction;
    /**
     * A boolean here, while NewItem.is_attention is an int with three states. Mutual following
     * therefore cannot be told from this field alone.
     */
    private boolean is_attention;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRead_num() {
        return read_num;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public int getAttention_num() {
        return attention_num;
    }

    public void setAttention_num(int attention_num) {
        this.attention_num = attention_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPersonalintroduction() {
        return personalintroduction;
    }

    public void setPersonalintroduction(String personalintroduction) {
        this.personalintroduction = personalintroduction;
    }

    /**
     * The getter is named isIs_attention because the field name already starts with "is".
     */
    public boolean isIs_attention() {
        return is_attention;
    }

    public void setIs_attention(boolean is_attention) {
        this.is_attention = is_attention;
    }
}
