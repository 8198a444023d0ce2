/*
 * Holds one menu entry of the floating window: an icon name, a label and an optional click
 * callback that run invokes, doing nothing when none is set.
 */
package com.tortatix.sdk.core.ui.floatview;

import com.tortatix.sdk.core.Proguard;

/**
 * 悬浮窗里面的菜单项
 * 
 * 该类需要避免被混淆
 * 
 */
public class FloatViewItem implements Proguard{
	
	//图标名称
	private String iconName;
	
	//文本
	private String text;
	
	
	//菜单点击后的回调方法
	private Runnable runnable;

	
	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}
	
	//执行菜单回调
	public void run(){
		if(runnable != null){
			runnable.run();
		}
	}

	
	
	
}
