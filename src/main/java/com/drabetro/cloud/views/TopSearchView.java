/*
 * Builds a search row from an EditText and a button, sends the trimmed keyword to the CMS media
 * search, and lists the hits in a dialog. The setters store menuId, category and pptvSiteId, which
 * search() and the picked hit's play intent read later, so they should be set before the user
 * searches; setType() stores nothing. The keyboard's search action and the button both lead to
 * search(); a success goes to showResults(), and a failure shows the server message as a toast.
 */
package com.drabetro.cloud.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.adapters.RecyclerViewAdapter;
import com.drabetro.cloud.entities.FilterResultEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.wondertek.cj_yun.R;

import java.util.List;

/**
 * The channel's search box: searches the channel's category for titles holding the keyword and
 * lists the hits; a hit opens PlayActivity in the channel's menu.
 */
public class TopSearchView extends LinearLayout {
    private static final int PAGE_SIZE = 20;

    private final EditText editText;
    private final TextView searchButton;
    private int menuId;
    /**
     * Stays empty until setCategory() is called, and that empty value is then sent as the
     * category.
     */
    private String category = "";
    /** Search the chaisang source instead of the PPTV one. */
    private boolean pptvSiteId;

    public TopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int gap = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        setPadding(gap, 0, 0, 0);
        editText = new EditText(context);
        editText.setHint(R.string.movie_search_hint);
        editText.setTextSize(14);
        editText.setSingleLine();
        editText.setBackground(null);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Returns true for every editor action, so any action key starts a search and is consumed
        // here.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        searchButton = new TextView(context);
        searchButton.setText(R.string.movie_search);
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setPadding(gap, 0, gap, 0);
        searchButton.setOnClickListener(v -> search());
        // Zero width with weight 1 gives the box all the width the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSearchLayoutColor(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void setSearchColor(int colorRes) {
        searchButton.setTextColor(getResources().getColor(colorRes));
    }

    public void setType(String type) {
        // Only the media search exists; the category picks what it searches.
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPPTVSiteId(boolean pptvSiteId) {
        this.pptvSiteId = pptvSiteId;
    }

    private void search() {
        // Only surrounding spaces are cut; an empty box still sends a request with an empty
        // keyword.
        String keyword = editText.getText().toString().trim();
        // Only keyword, category and pptvSiteId change between calls; the other arguments are
        // fixed, with PAGE_SIZE (20) as the size.
        CTMediaCloudRequest.getInstance().searchMediaListData1(0, pptvSiteId, 1, PAGE_SIZE, "", "", "", keyword, category,
                FilterResultEntity.class, new CmsSubscriber<FilterResultEntity>(getContext()) {
                    @Override
                    public void onSuccess(FilterResultEntity result) {
                        showResults(result.getLists());
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.show(getContext(), message);
                    }
                });
    }

    private void showResults(final List<NewItem> items) {
        final Context context = getContext();
        // No list, or an empty one, shows the no-data toast and no dialog.
        if (items == null || items.isEmpty()) {
            ToastUtils.show(context, context.getString(R.string.load_fail_null));
            return;
        }
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        // The dialog's index which matches items because titles were filled in the same order; the
        // play intent uses the hit's own share site with this view's menuId and pptvSiteId.
        new AlertDialog.Builder(context).setItems(titles, (dialog, which) -> context.startActivity(
                RecyclerViewAdapter.playIntent(context, items.get(which), menuId, items.get(which).getSharesiteid(), pptvSiteId)))
                .show();
    }
}
