/*
 * Hosts the customer service screens in one activity and opens a ChatFragment with the intent
 * extras when it is created. Every fragment placement passes through getFragmentId, which also
 * trims the static fragment stack shared through the base class. The back key is consumed while
 * the chat on top can still go back. Each time the activity stops, the chat history store is
 * released.
 */
package com.tortatix.sdk.core.cs.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tortatix.sdk.core.customservice.BaseFragmentActivity;
import com.tortatix.sdk.core.customservice.CustomServiceFragment;
import com.tortatix.sdk.core.cs.fragment.ChatFragment;
import com.tortatix.sdk.core.db.ChatHistoryDao;
import com.tortatix.sdk.core.util.inject.ViewInjector;
import com.tortatix.sdk.core.util.inject.ViewResource;

/**
 *客服中心的主activity
 */
@ViewResource(resName = "comm_main", resType = "layout")
public class CustomServiceActivity extends BaseFragmentActivity {
	
	/**
	 * 根视图
	 */
	@ViewResource(resName = "root_layout", resType = "id")
	private ViewGroup rootLayout;

	/**
	 * Returns the root layout's id as the container for every fragment class. A ChatFragment
	 * request pops non-chat entries off the top until it reaches a chat, and leaves that chat
	 * alone on the stack if more entries lie below it; any other class is pushed as a new
	 * instance.
	 */
	@Override
	protected int getFragmentId(Class<? extends Fragment> clazz) {
		String className = clazz.getName();
		CustomServiceFragment sf = (CustomServiceFragment) Fragment.instantiate(this.context, 
				className, null);
		
		//切入ChatFragment时，先弹出栈顶不是ChatFragment的窗口；找到ChatFragment后，如果栈中不止一个窗口，只保留这个ChatFragment
		if(className.equals(ChatFragment.class.getName())){
			// With [chat, faq, form] (top last), form and faq are popped and the loop stops at the
			// chat. An empty stack receives the new instance instead.
			if (!BaseFragmentActivity.fragmentStack.isEmpty()) {
				while (!BaseFragmentActivity.fragmentStack.isEmpty()) {
					CustomServiceFragment customServiceFragment = BaseFragmentActivity.fragmentStack.peek();
					if (!(customServiceFragment instanceof ChatFragment)) {
						BaseFragmentActivity.fragmentStack.pop();
					} else {
						// With [chat, faq, chat], the top chat is found at once, and since three
						// entries remain the stack is cleared down to that one.
						if (BaseFragmentActivity.fragmentStack.size() > 1) {
							BaseFragmentActivity.fragmentStack.clear();
							BaseFragmentActivity.fragmentStack.push(customServiceFragment);
						}
						break;
					}
				}
			} else {
				BaseFragmentActivity.fragmentStack.push(sf);
			}
		} else {
			BaseFragmentActivity.fragmentStack.push(sf);
		}

		return rootLayout.getId();
	}

	@Override
	protected View createContentView() {
		return ViewInjector.inflate(this, getBaseContext(), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The extras, which may be null, are handed unchanged to the first ChatFragment.
		showFragment(ChatFragment.class, bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a ChatFragment on top of the stack can still go back, the key is consumed and the
		// activity stays open; any other top, or none, is left to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !fragmentStack.isEmpty() && fragmentStack.peek() instanceof ChatFragment
				&& ((ChatFragment) fragmentStack.peek()).canGoBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releases the store obtained through getInstance after the base class has run its own
		// onStop.
		ChatHistoryDao.getInstance(context).release();
	}
}
