package com.tortatix.sdk.core.ui.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tortatix.sdk.core.ui.floatview.panel.FloatPanel;
import com.tortatix.sdk.core.ui.floatview.panel.LeftPanel;
import com.tortatix.sdk.core.ui.floatview.panel.RightPanel;
import com.tortatix.sdk.core.util.ResourceHelper;

import java.math.BigDecimal;

/**
 * 浮动图标及其左右两侧的面板。
 * 
 * 面板贴在浮动图标所在一侧的屏幕边缘，纵坐标与浮动图标一致。
 */
public class FloatViewWindow {

	private Context appContext;
	
	//浮动图标的坐标参数类
	private WindowManager.LayoutParams buttonParams =
		new WindowManager.LayoutParams();
	
	//其他panel的坐标参数类
	private WindowManager.LayoutParams panelParams =
        new WindowManager.LayoutParams();
	
	private WindowManager windowManager;
	
	//浮动图标及左右面板
	private ImageView icon;
	private LeftPanel leftPanel;
	private RightPanel rightPanel;
	private FloatPanel currentPanel;
	
	private FloatViewItem[] items;
	

	
	/**
	 * Builds the icon and two edge panels from one item array and adds all three to the window
	 * manager at once. position picks a starting corner or side; panelParams is shared by both
	 * panels and rewritten by snapToEdge, which also picks currentPanel. showPanel needs an
	 * earlier snapToEdge, and removeAll detaches everything, after which setPosition no longer
	 * updates anything.
	 */
	public FloatViewWindow(Context context, int position, FloatViewItem[] items) {
		
		// The panels get the application context; the icon is inflated with the passed context.
		this.appContext = context.getApplicationContext();
		
		this.items = items;
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		icon = (ImageView) LayoutInflater.from(context).inflate(ResourceHelper.getResourceId(context, "comm_view_floatview_axis", "layout"), null);
		
		buttonParams.format = PixelFormat.RGBA_8888;
		// TYPE_PHONE windows float above other apps; FLAG_NOT_FOCUSABLE lets key input go to the
		// window beneath.
		buttonParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		buttonParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
		buttonParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		buttonParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		int height = windowManager.getDefaultDisplay().getHeight();      
		int width = windowManager.getDefaultDisplay().getWidth(); 		
		
		
		// Values outside 0 to 5 leave x and y at their default of 0, the same as top left.
		switch(position){
			case 0: // 左上
				buttonParams.x = 0;
				buttonParams.y = 0;
				break;
			case 1: // 左中
				buttonParams.x = 0;
				BigDecimal dheight = new BigDecimal(height);
				// Half the screen height truncated toward zero; e.g. a height of 1921 gives y 960.
				buttonParams.y = dheight.multiply(new BigDecimal(0.5D)).intValue();
				break;
			case 2: // 左下
				buttonParams.x = 0;
				buttonParams.y = height;
				break;
			case 3: // 右上
				buttonParams.x = width;
				buttonParams.y = 0;
				break;
			case 4: // 右中
				buttonParams.x = width;
				BigDecimal tempHeight = new BigDecimal(height);
				buttonParams.y = tempHeight.multiply(new BigDecimal(0.5D)).intValue();
				break;
			case 5: // 右下
				buttonParams.x = width;
				buttonParams.y = height;
				break;
		}
		
		// The icon is added hidden and appears only after showIcon.
		icon.setVisibility(View.INVISIBLE);
		
		panelParams.format = PixelFormat.RGBA_8888;
		panelParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		panelParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		panelParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		panelParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		leftPanel = new LeftPanel(appContext, this, items);
		rightPanel = new RightPanel(appContext, this, items);
		
		// Panels are added before the icon, so the icon is the last of the three views added.
		windowManager.addView(leftPanel.getView(), panelParams);
		windowManager.addView(rightPanel.getView(), panelParams);
		windowManager.addView(icon, buttonParams);
	}

	
	
	public void hideAll(){
		if(rightPanel != null){
			rightPanel.setVisibility(View.INVISIBLE);
		}
		
		if(leftPanel != null){
			leftPanel.setVisibility(View.INVISIBLE);
		}
		
		if(icon != null){
			icon.setVisibility(View.INVISIBLE);
		}
	}
	
	
	public void removeAll(){
		// After a first call the icon is null and nothing is attached any more.
		if(icon == null){
			return;
		}
		// Panels are removed before the icon; currentPanel is cleared so a later showPanel has no
		// stale panel.
		windowManager.removeViewImmediate(rightPanel.getView());
		windowManager.removeViewImmediate(leftPanel.getView());
		currentPanel = null;
		if(icon != null && icon.getParent() != null){
			windowManager.removeViewImmediate(icon);
			icon = null;
		}
	}
	
	
	//把面板贴屏幕边缘放置
	public void snapToEdge(){
		//获取屏幕的宽度
	    int width = windowManager.getDefaultDisplay().getWidth();      
	    
	    int[] location = new int[2];
	    icon.getLocationOnScreen(location);

	    //左面板显示在左侧
	    if(location[0] <= width / 2){
	    	currentPanel = leftPanel;
	    	panelParams.gravity = Gravity.TOP | Gravity.LEFT;
	    }
	    //右面板显示在右侧
	    else{
	    	currentPanel = rightPanel;
	    	panelParams.gravity = Gravity.TOP | Gravity.RIGHT;
	    }
	    // 显示当前面板
	    currentPanel.setVisibility(View.VISIBLE);

	    // 更新坐标
	    panelParams.x = 0;
	    panelParams.y = buttonParams.y;

	    // 更新面板
	    windowManager.updateViewLayout(currentPanel.getView(), panelParams);
	    // 更新按钮
	    windowManager.updateViewLayout(icon, buttonParams);
	    
	    
	    // Refreshed after both layouts are updated, so it runs with the panel already placed.
	    currentPanel.refresh();
	}
	
	
	//设置浮动图标背景
	public void setIconBackground(int rid){
		icon.setBackgroundResource(rid);
	}
	
	
	
	//设置浮动图标的位置，同步执行
	public synchronized void setPosition(int x, int y){
		buttonParams.x = x;
		buttonParams.y = y;
		if(icon != null){
			windowManager.updateViewLayout(icon, buttonParams);
		}
	}
	
	
	
	public void setTouchListener(View.OnTouchListener listener){
		icon.setOnTouchListener(listener);
	}
	
	
	public void showPanel(){
		currentPanel.show();
	}
	
	
	public int getIconWidth(){
		// Measured size, used by the touch listener to centre the icon; getIconCurrentWidth
		// returns the laid-out width instead.
		return icon.getMeasuredWidth();
	}
	
	
	public int getIconHeight(){
		return icon.getMeasuredHeight();
	}
	
	
	public int getIconCurrentWidth(){
		return icon.getWidth();
	}
	
	
	public void showIcon(){
		icon.setVisibility(View.VISIBLE);
	}
	
	
}
