/*
 * Builds a user profile screen: a header with avatar, nickname, points and a verified badge, a top
 * grid, a server-driven list of menu items, and a footer logout button. After the views exist,
 * afterViewInit reads the unread flags, fills the header from the stored account and requests the
 * menu data. The first group of that data fills the grid and the remaining groups fill the list.
 * Taps on the grid or the list go to MineItemActionDialog, whose callbacks either clear caches or
 * drop an unread marker. Cache size is measured by PackageSizeObserver and handed back through a
 * Handler as message 1, while a finished cache clear sends message 0. Login arrives as an EventBus
 * event, and logout signs the user out of the server, the sharing platforms, the Cyan SDK and IM
 * in turn.
 */
package com.drabetro.cloud.ganyun.mine;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.drabetro.cloud.activities.EditAccountActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.GoodsDetailEntityData;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.helper.CyanHelper;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ClearDataUtils;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.adapter.OnItemViewClickListener;
import com.nortato.common.CommomReqManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MineFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadingView.OnFailedClickListener, OnItemViewClickListener,
		TIMMessageListener {

	protected RelativeLayout userLayout;
	protected TextView userName;
	protected ImageView userIcon;
	protected TextView integralView;
	protected TextView verifiedView;
	protected Button logoutButton;

	private LoadingView loadingView;
	private RecyclerViewWithHeaderFooter recyclerView;
	private MineAdapter mineAdapter;

	private GridView topGridView;
	private MineGridAdapter topGridAdapter;

	/**
	 * Stored account, read in initData and again on each onResume; null when nobody is logged in.
	 */
	private AccountEntity account;
	/**
	 * Member id sent with the menu and points requests; an empty string when logged out.
	 */
	private String memberId;
	/**
	 * Avatar URL last shown, so refreshUserInfo reloads the image only when the URL changes;
	 * logout resets it to null.
	 */
	private String lastThumb;
	private Dialog progressDialog;

	/**
	 * Formatted size shown on the first type 12 list item; written by PackageSizeObserver and read
	 * by refreshCacheSize.
	 */
	private String cacheSize = "0.0KB";
	/**
	 * Created only in afterViewInit, so the cache-clearing thread and PackageSizeObserver depend
	 * on that step having run.
	 */
	private Handler handler;// 缓存计算控制

	/**
	 * True when either the push list or the system list is not marked read; buildItemList copies
	 * it onto the first type 5 item.
	 */
	private boolean hasUnread;

	@Override
	protected void initData(Bundle bundle) {
		account = AccountUtils.getAccountEntity(currentActivity);
		memberId = account == null ? "" : account.getMemberid();
		// Binds the afterLogin method to LoginAccountEntity events; unregistered in onDestroy.
		EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
		progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);
	}

	@Override
	protected void initView(View view) {
		// From here on, onNewMessages redraws the list whenever IM messages arrive.
		TIMManager.getInstance().addMessageListener(this);
		loadingView = (LoadingView) findView(R.id.loading_view);
		loadingView.setFailedClickListener(this);
		recyclerView = (RecyclerViewWithHeaderFooter) findView(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
		recyclerView.setLayoutManager(layoutManager);

		initTopView();
		initBottomView();

		mineAdapter = new MineAdapter(currentActivity);
		mineAdapter.setOnItemViewClickListener(this);
		recyclerView.setAdapter(mineAdapter);
	}

	private void initTopView() {
		// Inflated without a parent and attached as the list header, so it scrolls together with
		// the menu items.
		View topView = LayoutInflater.from(currentActivity).inflate(R.layout.mine_fragment_top_view, null);
		userLayout = (RelativeLayout) topView.findViewById(R.id.my_user_layout);
		userLayout.setBackgroundColor(Color.WHITE);
		userName = (TextView) topView.findViewById(R.id.my_user_name);
		// Clicks on the name and the icon, and on the footer's logout button, all go to onClick.
		userName.setOnClickListener(this);

		userIcon = (ImageView) topView.findViewById(R.id.my_user_icon);
		userIcon.setBackgroundColor(Color.WHITE);
		userIcon.setOnClickListener(this);

		integralView = (TextView) topView.findViewById(R.id.my_integral);
		verifiedView = (TextView) topView.findViewById(R.id.my_verified);

		topGridView = (GridView) topView.findViewById(R.id.top_grid_view);
		topGridAdapter = new MineGridAdapter();
		topGridView.setAdapter(topGridAdapter);
		topGridView.setOnItemClickListener(this);

		recyclerView.addHeaderView(topView);
	}

	private void initBottomView() {
		View footerView = LayoutInflater.from(currentActivity).inflate(R.layout.mine_fragment_bottom_view, null);
		logoutButton = (Button) footerView.findViewById(R.id.my_logout);
		logoutButton.setOnClickListener(this);
		logoutButton.setTextColor(getResources().getColor(R.color.color_e84827));

		recyclerView.addFooterView(footerView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mine_fragment;
	}

	@Override
	protected void afterViewInit() {
		// Created on the main thread, so messages sent from other threads are handled where views
		// may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Re-measures after the clear so the shown size reflects the emptied folders.
					requestPackageSize();
					break;
				case 1:
					refreshCacheSize();
					break;
				default:
					break;
				}
			}
		};

		// Must run before the menu reply arrives, because buildItemList reads hasUnread.
		initUnreadState();
		refreshUserInfo();
		loadMineData();
	}

	private void initUnreadState() {
		boolean pushReaded = SharePreferenceHelper.getPushListReaded(currentActivity);
		boolean sysReaded = SharePreferenceHelper.getSystemListReaded(currentActivity);
		hasUnread = !pushReaded || !sysReaded;
	}

	private void loadMineData() {
		loadingView.showLoading();
		CTMediaCloudRequest.getInstance().requestMineSetting(memberId, MineDataEntity.class,
				new CmsSubscriber<MineDataEntity>(currentActivity) {
					@Override
					public void onSuccess(MineDataEntity mineDataEntity) {
						applyMineData(mineDataEntity);
					}

					private void applyMineData(MineDataEntity mineDataEntity) {
						// Loading stops on every reply; an empty or null reply then leaves the
						// grid and list unchanged.
						loadingView.stopLoading();
						if (mineDataEntity == null || mineDataEntity.getLists() == null ||
								mineDataEntity.getLists().size() == 0) {
							return;
						}
						List<MineDataEntity.MineListEntity> list = mineDataEntity.getLists();
						// The first group feeds the top grid with one column per item; for
						// example, four items give four columns.
						if (list.get(0) != null && list.get(0).getList() != null && list.get(0).getList().size() > 0) {
							topGridView.setNumColumns(mineDataEntity.getLists().get(0).getList().size());
							topGridAdapter.setData(currentActivity, mineDataEntity.getLists().get(0).getList());
						}
						mineAdapter.setList(buildItemList(mineDataEntity.getLists()));
						// Measured after the list is set so that refreshCacheSize can find the
						// type 12 item.
						requestPackageSize();
					}

					@Override
					public void onFailure(String errorMsg) {
						// A tap on the failed view calls onFailedClick, which retries the request.
						loadingView.showFailed();
					}
				});
	}

	/**
	 * 必须去掉第一组的topgrid
	 */
	private List<MineItemEntity> buildItemList(List<MineDataEntity.MineListEntity> listEntity) {
		List<MineItemEntity> items = new ArrayList<MineItemEntity>();
		// This removes from the list passed in, so the response entity loses its first group as
		// well.
		listEntity.remove(0);
		// Null or empty groups are skipped. For example, groups [top], [a, b], [c] give the items
		// a, b, c, and b and c get bottom lines as the last item of their group.
		for (MineDataEntity.MineListEntity mineGroupEntity : listEntity) {
			if (mineGroupEntity != null && mineGroupEntity.getList() != null
					&& mineGroupEntity.getList().size() != 0) {
				List<MineItemEntity> list = mineGroupEntity.getList();
				list.get(list.size() - 1).setShowBottomLine(true);
				items.addAll(list);
			}
		}
		// Only the first type 5 item receives the unread flag.
		for (MineItemEntity item : items) {
			if (item.getTypename() == 5) {
				item.setShowIndicator(hasUnread);
				break;
			}
		}
		return items;
	}

	/**
	 * Only the first type 12 item shows the size, measured each time the list loads and after a
	 * clear.
	 */
	private void refreshCacheSize() {
		int count = mineAdapter.getDataCount();
		for (int i = 0; i < count; i++) {
			MineItemEntity item = (MineItemEntity) mineAdapter.getItem(i);
			if (item.getTypename() == 12) {
				item.setCacheSize(cacheSize);
				// The whole list is redrawn once the item has been updated.
				mineAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		boolean isLogin = AccountUtils.isLogin(currentActivity);
		int vid = view.getId();
		// Any view other than logout, the name or the icon falls through with no action.
		if (vid != R.id.my_logout) {
			if (vid == R.id.my_user_icon || vid == R.id.my_user_name) {
				if (!isLogin) {
					ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
				} else {
					openActivity(EditAccountActivity.class);
				}
			}
		} else {
			// Read from AccountUtils at tap time instead of from the memberId field.
			String memberId = AccountUtils.getMemberId(currentActivity);
			confirmLogout(memberId);
		}
	}

	@Override
	public void onFailedClick() {
		loadingView.stopLoading();
		loadMineData();
	}

	@Override
	public void onItemViewClick(int position, View view) {
		MineItemEntity item = (MineItemEntity) mineAdapter.getItem(position);
		handleItemClick(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MineItemEntity item = topGridAdapter.getItem(position);
		handleItemClick(item);
	}

	private void handleItemClick(final MineItemEntity item) {
		// Grid and list taps share this path; the dialog chooses the action from the item.
		MineItemActionDialog.handleClick(currentActivity, item, new MineItemActionDialog.Callback() {
			@Override
			public void onClearCache() {
				clearCache();
			}

			@Override
			public void onIndicatorCleared() {
				// Clears the flag on the tapped item itself, then redraws the list.
				item.setShowIndicator(false);
				mineAdapter.notifyDataSetChanged();
			}
		});
	}

	private void clearCache() {
		// A dialog that is already showing means a clear is running, so further taps start no
		// second thread.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();

			// File and image-cache deletion runs off the main thread, and completion returns
			// through message 0.
			new Thread() {
				public void run() {
					ClearDataUtils.clearExternalCache(currentActivity);
					ClearDataUtils.clearInternalCache(currentActivity);
					ClearDataUtils.deleteDir(currentActivity.getCacheDir());

					imageLoader.clearDiskCache();
					imageLoader.clearMemoryCache();
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	private void refreshUserInfo() {
		AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
		if (account != null) {
			if (!TextUtils.isEmpty(account.getThumb())
					&& !account.getThumb().equals(lastThumb)) {
				imageLoader.displayImage(account.getThumb(), userIcon, getIconOptions());
			}
			lastThumb = account.getThumb();
			userName.setText(account.getNickname());
			logoutButton.setVisibility(View.VISIBLE);
			// The divider above the logout button follows the button's visibility.
			showView(R.id.my_logout_line);
		} else {
			logoutButton.setVisibility(View.GONE);
			showDefaultIcon();
			showLoginHint();
			hideView(R.id.my_logout_line);
		}

	}

	private void confirmLogout(final String memberId) {
		Dialog alertDialog = DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.logout),
				null, null, new DialogUtils.OnAlertDialogListener() {
					@Override
					public void onPositiveClick(Dialog dialog, View v) {
						dialog.dismiss();
						// Logout starts only after the user confirms in the alert.
						logout(memberId);
					}

					@Override
					public void onNegativeClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	private void logout(String memberId) {
		// Stays up until the server replies, whether it succeeds or fails.
		progressDialog.show();
		CTMediaCloudRequest.getInstance().loginOut(memberId, BaseMemberEntity.class,
				new CmsSubscriber<BaseMemberEntity>(currentActivity) {
					@Override
					public void onSuccess(BaseMemberEntity entity) {
						applyLogout(entity);
					}

					private void applyLogout(BaseMemberEntity entity) {
						hideIntegral();
						progressDialog.dismiss();
						// logout out share
						try {
							// Removes the stored authorisation from each sharing platform that
							// still holds a valid one; an exception here does not stop the rest of
							// logout.
							Platform[] pf = ShareSDK.getPlatformList();
							for (Platform p : pf) {
								if (p.isAuthValid()) {
									p.removeAccount(true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							CyanSdk.getInstance(currentActivity.getApplicationContext()).logOut();
						} catch (CyanException e) {
							e.printStackTrace();
						}
						// The account is cleared before refreshUserInfo, so that method finds none
						// and shows the login hint and the default icon.
						AccountUtils.clearAccount(currentActivity);
						// Reset so that the next login loads its avatar even if the URL is
						// unchanged.
						lastThumb = null;
						refreshUserInfo();
						refreshVerifiedState();

						logoutIm();
					}

					@Override
					public void onFailure(String errorMsg) {
						progressDialog.dismiss();
						showToast(errorMsg);
					}
				});
	}

	private void logoutIm() {
		TIMManager.getInstance().logout(new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess() {
				ToastUtil.toastShortMessage("退出成功");
			}
		});
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> list) {
		// The listener is added in initView before mineAdapter is assigned there.
		if (mineAdapter != null) {
			mineAdapter.notifyDataSetChanged();
		}
		// Returning false leaves the messages available to other listeners.
		return false;
	}

	public void afterLogin(LoginAccountEntity event) {
		// Failed logins are ignored.
		if (event.isSuccess) {
			CyanHelper.login(currentActivity, new CallBack() {
				public void success() {
				}

				public void error(CyanException e) {
				}
			});
			refreshUserInfo();
			// A login started with the MYCOMMENT type goes on to the user's comment list.
			if (event.loginType == LoginType.MYCOMMENT) {
				startActivity(new Intent(currentActivity, MyCommentListActivity.class));
				AnimationUtil.setActivityAnimation(currentActivity, 0);
			}
			refreshVerifiedState();

			CommomReqManager.getInstance().onLoginSuccess();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume, since the user can log in or out on other screens.
		account = AccountUtils.getAccountEntity(currentActivity);
		memberId = account == null ? "" : account.getMemberid();
		// Points are fetched only when this background switch passes and a user is logged in;
		// otherwise the points view is hidden.
		if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010) && AccountUtils.isLogin(currentActivity)) {
			loadIntegral();
		} else {
			hideIntegral();
		}
		refreshVerifiedState();
		if (mineAdapter != null) {
			mineAdapter.notifyDataSetChanged();
		}
		mineAdapter.suppressSwitchCallbacks();
	}

	private void loadIntegral() {
		CTMediaCloudRequest.getInstance().requestMemberIntegral(memberId, GoodsDetailEntityData.class,
				new CmsSubscriber<GoodsDetailEntityData>(currentActivity) {
					@Override
					public void onSuccess(GoodsDetailEntityData data) {
						applyIntegral(data);
					}

					private void applyIntegral(GoodsDetailEntityData data) {
						// The switch is checked again when the reply arrives; null data or a
						// credit value of "0" leaves the view unchanged.
						if (ActivityUtils.addBackgroundSwitch(currentActivity, 10010) && data != null
								&& !"0".equals(data.getCredits())) {
							integralView.setVisibility(View.VISIBLE);
							integralView.setText(getString(R.string.integral) + data.getCredits());
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						hideIntegral();
					}
				});
	}

	private void refreshVerifiedState() {
		if (AccountUtils.getAccountEntity(currentActivity) == null ||
				AccountUtils.getAccountEntity(currentActivity).getCert_state() != 1) {
			// INVISIBLE keeps the badge's space in the layout; the badge shows only when
			// cert_state is 1.
			verifiedView.setVisibility(View.INVISIBLE);
		} else {
			verifiedView.setVisibility(View.VISIBLE);
		}

	}

	protected void hideIntegral() {
		integralView.setVisibility(View.INVISIBLE);
	}

	protected void showLoginHint() {
		userName.setText(R.string.click_to_login);
	}

	protected void showDefaultIcon() {
		userIcon.setImageResource(R.drawable.person);
	}

	protected DisplayImageOptions getIconOptions() {
		return ImageOptionsUtils.getOptions(R.drawable.person);
	}

	private void hideView(int resId) {
		View view = findView(resId);
		// A view that cannot be found is skipped.
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	private void showView(int resId) {
		View view = findView(resId);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	protected void openActivity(Class<?> clazz) {
		startActivity(new Intent(currentActivity, clazz));
		AnimationUtil.setActivityAnimation(currentActivity, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// initView adds the IM listener for each new view, so it goes with the view.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		TIMManager.getInstance().removeMessageListener(this);
	}

	/**
	 * Either path ends in PackageSizeObserver. In the fallback, a fresh PackageStats carries a
	 * cache size of 0, so "0.0KB" stays if measuring the folders also fails.
	 */
	private void requestPackageSize() {
		PackageManager pm = currentActivity.getPackageManager();
		try {
			// getPackageSizeInfo is hidden, so it is called via reflection
			Method method = pm.getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
			method.invoke(pm, new Object[]{currentActivity.getPackageName(), new PackageSizeObserver()});
		} catch (Exception ex) {
			// Newer systems refuse the hidden call: the folders are measured directly.
			new PackageSizeObserver().onGetStatsCompleted(new PackageStats(currentActivity.getPackageName()), false);
		}
	}

	/**
	 * Receives statistics from the system or from the fallback call, and in both cases posts
	 * message 1 so that the list picks up cacheSize on the main thread.
	 */
	public class PackageSizeObserver extends IPackageStatsObserver.Stub {
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// This package value is kept only when measuring the external cache and the image disk
			// cache throws. Otherwise it is replaced by the sum of those two folder sizes, e.g.
			// "1.5MB".
			cacheSize = formatSize(pStats.cacheSize);

			try {
				cacheSize = formatSize(ClearDataUtils.getFolderSize(currentActivity.getExternalCacheDir())
						+ ClearDataUtils.getFolderSize(imageLoader.getDiskCache().getDirectory()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Sent even when measuring failed, so the item always gets a value.
			handler.sendEmptyMessage(1);

		}
	}

	/**
	 * From 1048576 bytes up the result is in MB, below that in KB, with one decimal and a dot in
	 * any locale; for example, 2048 gives "2.0KB" and 0 gives "0.0KB".
	 */
	private static String formatSize(long bytes) {
		if (bytes >= 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", bytes / (1024 * 1024.0));
		}
		return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
	}
}
