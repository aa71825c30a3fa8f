package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.ctmediacloud.OpenCmsClient;
import com.nortato.util.ToastUtils2;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's fragments: onCreateView inflates getLayoutId(), then calls initData (once per
 * instance, as subclasses register for events there), initView and afterViewInit.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity currentActivity;
    protected ImageLoader imageLoader;
    private View contentView;
    private boolean dataInitialized;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        currentActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageLoader = ImageLoader.getInstance();
        contentView = inflater.inflate(getLayoutId(), container, false);
        if (!dataInitialized) {
            dataInitialized = true;
            initData(savedInstanceState);
        }
        initView(contentView);
        afterViewInit();
        return contentView;
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View contentView);

    protected abstract void afterViewInit();

    @Override
    public abstract void onClick(View v);

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public void showToast(String message) {
        ToastUtils2.show(message);
    }

    /** The request's answer is no longer wanted (null: nothing to do). */
    public void cancelApiRequest(OpenCmsClient client) {
        if (client != null) {
            client.cancelRequest();
        }
    }

    /**
     * The host's tab bar left this fragment's tab.
     */
    public void onTabPauseFragment() {
    }

    /**
     * The host paused this fragment's page.
     */
    public void onFragmentPause() {
    }
}
