/*
 * Models one page of a member's comment history: the rows, a nextpage flag for paging, and the
 * member's nickname and avatar. Each ListBean nests the comment it replies to, the content it is
 * on and that content's share data. A row can therefore be rendered from one object with no
 * further lookups. Everything here is a plain holder, and nothing parses the counts or times kept
 * as Strings.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One page of a member's comments, with the member shown on each row.
 */
public class PersonalHomeListEntity {
    /**
     * Null until set, so callers must tell an unset list apart from an empty page.
     */
    private List<ListBean> list;
    /**
     * A boolean that defaults to false, so a page with no nextpage value reads as the last one.
     */
    private boolean nextpage;
    /**
     * One member for the whole page. Rows carry no member of their own, so every row shows this
     * same nickname and thumb.
     */
    private MemberBean member;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    /**
     * Holds only a nickname and a thumb, both null until set.
     */
    public static class MemberBean {
        private String nickname;
        private String thumb;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }

    /**
     * One comment of the member (create_time in epoch seconds), the comment it replies to and the
     * content it is on.
     */
    public static class ListBean {
        /**
         * Kept as a String of epoch seconds. Turning it into Java milliseconds needs parsing and
         * then multiplying by 1000; for example "60" becomes 60000.
         */
        private String create_time;
        private String comment;
        /**
         * Null until set, so readers must check it before using its nickname or content.
         */
        private ReplyCommentBean reply_comment;
        private ContentBean content;
        private ShareBean share;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public ReplyCommentBean getReply_comment() {
            return reply_comment;
        }

        public void setReply_comment(ReplyCommentBean reply_comment) {
            this.reply_comment = reply_comment;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public ShareBean getShare() {
            return share;
        }

        public void setShare(ShareBean share) {
            this.share = share;
        }

        /**
         * Identifies the replied-to comment by its author's memberid and nickname, plus the
         * comment's text.
         */
        public static class ReplyCommentBean {
            private String nickname;
            private String memberid;
            private String content;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getMemberid() {
                return memberid;
            }

            public void setMemberid(String memberid) {
                this.memberid = memberid;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        public static class ContentBean {
            /**
             * A String here, unlike NewItem's int appid. Passing it to code that expects a number
             * needs Integer.parseInt, which throws NumberFormatException on non-numeric text.
             */
            private String appid;
            private String contentid;
            private String title;
            private String thumb;
            private String account_name;
            /**
             * account_id, gallery_total and playtime are ints that read 0 when unset.
             */
            private int account_id;
            private int gallery_total;
            private int playtime;
            /**
             * digg, comments and shares are counts kept as Strings, so they can hold any text.
             * Arithmetic on them needs parsing first.
             */
            private String digg;
            private String comments;
            private String shares;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getContentid() {
                return contentid;
            }

            public void setContentid(String contentid) {
                this.contentid = contentid;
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

            public String getAccount_name() {
                return account_name;
            }

            public void setAccount_name(String account_name) {
                this.account_name = account_name;
            }

            public int getAccount_id() {
                return account_id;
            }

            public void setAccount_id(int account_id) {
                this.account_id = account_id;
            }

            public int getGallery_total() {
                return gallery_total;
            }

            public void setGallery_total(int gallery_total) {
                this.gallery_total = gallery_total;
            }

            public int getPlaytime() {
                return playtime;
            }

            public void setPlaytime(int playtime) {
                this.playtime = playtime;
            }

            public String getDigg() {
                return digg;
            }

            public void setDigg(String digg) {
                this.digg = digg;
            }

            public String getComments() {
                return comments;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }

            public String getShares() {
                return shares;
            }

            public void setShares(String shares) {
                this.shares = shares;
            }
        }

        /**
         * Carries the same four pieces of share data that NewsDetailEntity holds as title,
         * summary, share_image and share_url. Here they are named url, title, image and summary.
         */
        public static class ShareBean {
            private String url;
            private String title;
            private String image;
            private String summary;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }
        }
    }
}
