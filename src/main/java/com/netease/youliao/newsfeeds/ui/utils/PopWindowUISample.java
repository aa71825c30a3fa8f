/*
 * Builds a bottom-animated feedback popup where the user picks reasons from a two-column grid and
 * confirms them. Entry 0 of the given feedbacks is kept out of the grid and always sent first on
 * confirm. The other entries feed a multi-select adapter whose selection count drives the
 * description and button text. The confirm button gathers the selected values for the listener,
 * which decides whether the popup closes.
 */
package com.netease.youliao.newsfeeds.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.model.NNFeedbackInfo;
import com.netease.youliao.newsfeeds.ui.R;
import com.netease.youliao.newsfeeds.ui.base.utils.PopWindowSamples;
import com.netease.youliao.newsfeeds.ui.base.utils.ResourcesUtil;
import com.netease.youliao.newsfeeds.ui.base.utils.ScreenUtil;
import com.netease.youliao.newsfeeds.ui.base.utils.SpacesItemDecoration;
import com.netease.youliao.newsfeeds.ui.core.feeds.adapter.FeedbackAdapter;

import java.util.Set;

/**
 * Popwindow需要自行make的UI方法都写在这里 
 */
public class PopWindowUISample {
	/** 
	 * 返回一个feedback的PopupWindow 
	 * @param context 上下文. 
	 * @param feedbacks 传入的feedbacks. 
	 * @param width pop window自身的宽度，小数形式 
	 * @param feedbackClickListener 用户的PopWindowSamples.IFeedbackClick实现 
	 * @return 返回一个feedback的PopupWindow 
	 */
	public static PopupWindow createFeedbackPopUp(final Context context, final NNFeedbackInfo[] feedbacks, float width, final PopWindowSamples.IFeedbackClick feedbackClickListener) {
		//去掉第一条
		NNFeedbackInfo[] feedbackInfoArray = new NNFeedbackInfo[feedbacks.length - 1];
		// Copies entries 1..n-1, so a 4-entry array yields a 3-item grid; feedbacks must hold at
		// least one entry, since an empty array makes the new array's size -1 and throws
		// NegativeArraySizeException.
		for (int i = 1; i < feedbacks.length; i++) {
			feedbackInfoArray[i - 1] = feedbacks[i];
		}

		final View popView = View.inflate(context, R.layout.nnf_layout_pop_up_feedback, null);
		// Width is a fraction of the display width, e.g. 0.8 on a 1080 px display gives 864 px;
		// the last argument makes the popup focusable so it takes touch and key input.
		final PopupWindow feedbackPopView = new PopupWindow(popView, (int) (ScreenUtil.getDisplayWidth(context) * width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		feedbackPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		feedbackPopView.setClippingEnabled(false);
		feedbackPopView.setAnimationStyle(R.style.nnf_popwindow_anim_bottom);

		//RecyclerView
		RecyclerView cycFeedback = (RecyclerView) popView.findViewById(R.id.cyc_feedback);
		final TextView tvDescript = (TextView) popView.findViewById(R.id.tv_description);
		final Button btnConfirm = (Button) popView.findViewById(R.id.btn_confirm);
		cycFeedback.setLayoutManager(new GridLayoutManager(context, 2));
		// The adapter reports the number of selected items after each change, and this callback
		// rewrites both the description and the confirm button text from that number.
		final FeedbackAdapter feedbackAdapter = new FeedbackAdapter(feedbackInfoArray, new MultiSelectAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int selected) {
				if (selected > 0) {
					String description = String.format(ResourcesUtil.getString(context, R.string.nnf_feedback_selected_tips), selected);
					String confirm = ResourcesUtil.getString(context, R.string.nnf_feedback_confirm); 
					//将选中数量标红
					SpannableStringBuilder builder = new SpannableStringBuilder(description);
					String full = String.valueOf(selected);
					// Finds the first occurrence of the count's digits in the formatted text, so
					// with 12 selected the red span covers the two characters "12".
					int index = description.indexOf(full);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(ResourcesUtil.getColor(context, R.color.nnf_red));
					builder.setSpan(redSpan, index, index + full.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					tvDescript.setText(builder);
					btnConfirm.setText(confirm);
				} else {
					// With nothing selected, the texts switch back to the no-selection tip and the
					// no-interest label.
					String description = ResourcesUtil.getString(context, R.string.nnf_feedback_no_select_tips); 
					String confirm = ResourcesUtil.getString(context, R.string.nnf_feedback_no_interest); 
					tvDescript.setText(description);
					btnConfirm.setText(confirm);
				}
			}
		});
		cycFeedback.setAdapter(feedbackAdapter);
		//Button confirm
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			                              @Override
			                              public void onClick(View v) {
				                              Set<NNFeedbackInfo> selectedBeans = feedbackAdapter.getSelectedBeans();
				                              // One slot for the reserved entry plus one per
				                              // selection, so three selected items give an array
				                              // of four, with the reserved value at index 0 and
				                              // the rest in the set's iteration order.
				                              String[] feedbackStr = new String[selectedBeans.size() + 1];
				                              feedbackStr[0] = feedbacks[0].value;

				                              int count = 1;
				                              for (NNFeedbackInfo feedbackBean : selectedBeans) {
					                              if (count < feedbackStr.length)
						                              feedbackStr[count] = feedbackBean.value;
					                              count++;
				                              }
				                              boolean needDismiss = true;
				                              //如果监听存在则获取needDismiss回调
				                              if (feedbackClickListener != null) {
					                              // The listener's return value chooses whether the
					                              // popup closes; without a listener it always closes.
					                              needDismiss = feedbackClickListener.onViewClick(v.getId(), feedbackStr);
				                              }
				                              //关闭popWindow
				                              if (needDismiss) {
					                              if (feedbackPopView.isShowing()) feedbackPopView.dismiss();
				                              }
			                              }
		                              }
		);
		//item分割线的设置
		int horGap = ResourcesUtil.getDimenPxSize(context, R.dimen.nnf_feedback_item_gap_hor);
		int verGap = ResourcesUtil.getDimenPxSize(context, R.dimen.nnf_feedback_item_gap_ver);
		// The column count of 2 matches the grid's span count above, so the gaps line up with the
		// two columns.
		cycFeedback.addItemDecoration(new SpacesItemDecoration(horGap, verGap, 2, false));

		return feedbackPopView;
	}
}
