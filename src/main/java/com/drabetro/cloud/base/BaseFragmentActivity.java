package com.drabetro.cloud.base;

/**
 * Base of the screens that hold fragment pages; the same contract as BaseActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
