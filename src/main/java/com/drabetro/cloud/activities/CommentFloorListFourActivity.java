package com.drabetro.cloud.activities;

/**
 * The comment list opened from a member's feed; its extras (topicSourceId, share_site_id and
 * app_id as a String) are read as the play screen's list reads them.
 */
public class CommentFloorListFourActivity extends CommentFloorListFiveActivity {
}
