/*
 * Shows the fragment on top of the static fragmentStack in a container chosen by the subclass,
 * goes back by popping, and closes the activity once the stack is empty. showFragment does not
 * push, so callers push onto fragmentStack before displaying.
 */
package com.tortatix.sdk.core.customservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tortatix.sdk.core.util.LogUtil;

import java.util.Stack;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Context context;

    protected abstract View createContentView();

    protected abstract int getFragmentId(Class<? extends Fragment> fragmentClass);

    private int containerId;

    /**
     * 返回之前的页面
     */
    protected void backToPrevious(Bundle bundle) {
        popFragment(bundle);
    }

    protected void showFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        displayFragment(getFragmentId(fragmentClass), bundle);
    }

    /**
     * Throws EmptyStackException if the stack is already empty; otherwise the new top is shown in
     * the last used container, or the activity finishes if none is left.
     */
    protected void popFragment(Bundle bundle) {
        fragmentStack.pop();
        displayFragment(containerId, bundle);
    }

    /**
     * 初始化，仅调用一次
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏，默认隐藏软键盘
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The window feature request above must come before setContentView, or Android throws.
        setContentView(createContentView());
        context = getBaseContext();
    }

    private void displayFragment(int containerId, Bundle bundle) {
        this.containerId = containerId;
        if (fragmentStack != null && !fragmentStack.isEmpty()) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Fragment fragment = fragmentStack.peek();
            // The given bundle, which may be null, becomes the arguments;
            // executePendingTransactions runs the replace at once, and the logged value tells
            // whether any transaction ran.
            fragment.setArguments(bundle);
            transaction.replace(containerId, fragment);
            transaction.commit();
            LogUtil.d(
                    "BaseFragmentActivity", "displayNewFragment result:"
                            + supportFragmentManager.executePendingTransactions());
        } else {
            finish();
        }
    }

    /**
     * Static, so every instance and every later launch share this history until it is popped
     * empty.
     */
    protected static Stack<CustomServiceFragment> fragmentStack = new Stack<CustomServiceFragment>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With two or more fragments, back returns to the one below, passing it arguments built by
        // the fragment being left; with one left, default back handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (fragmentStack.size() > 1)) {
            backToPrevious(fragmentStack.peek().buildArguments());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
