/*
 * Drives a floating icon window: it builds a FloatViewWindow, records the screen size, and moves
 * the icon from touch events while notifying a DragHandler on drag and release. Touch handling and
 * the snap handler share offsetX and offsetY. Most other methods pass straight through to the
 * window.
 */
package com.tortatix.sdk.core.ui.floatview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tortatix.sdk.core.ui.floatview.drag.DragHandler;

/***
 * View Manager. To control state and receive message from its view.
 * 
 */
public class FloatViewManager {

	private Context context;
	private FloatViewWindow window;

	
	private int position;
	/**
	 * Read once here and again in updateScreenSize; the snap handler compares offsetX against
	 * screenWidth.
	 */
	private int screenWidth, screenHeight;
	
	//是否可拖动
	private volatile boolean draggable = true;
	
	/**
	 * Top-left target for the icon, written by the touch listener and the snap handler.
	 */
	private volatile int offsetX = 0, offsetY = 0;
	private float downX = 0.0F;
	private float downY = 0.0F;
	
	private DragHandler dragHandler;

	
	//触摸事件监听器
	private View.OnTouchListener touchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();
			
			// Subtracting half the icon size centres it under the finger; e.g. a raw x of 300 with
			// an 80 px icon gives offsetX 260.
			offsetX = rawX - window.getIconWidth()/2;
			offsetY = rawY - window.getIconHeight()/2;
			
			//判断是否是拖动事件
			boolean moveEvent = Math.abs(rawX - downX) >= 100.0F || Math.abs(rawY - downY) >= 100.0F;
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			
				case MotionEvent.ACTION_DOWN:{		        	
		            downX = (int)event.getRawX();
		            downY = (int)event.getRawY();
					break;			
				}
				case MotionEvent.ACTION_MOVE:{
					// Short moves, or any move while dragging is disabled, leave the icon where it
					// is.
					if(moveEvent && draggable){
						window.setPosition(offsetX, offsetY);	
						dragHandler.onDrag();
					}
					break;
				}
				case MotionEvent.ACTION_UP:{
					dragHandler.onRelease();
					break;
				}
			}
			
			// 不消费事件
			return false;
		}
	};
	
	
    /**
     * Message 0 steps offsetX by 20 toward the nearer side, down to at most 0 or up to at least
     * screenWidth, posting a position update 5 ms later for each step; the posted runnables read
     * offsetX when they run, not when they are posted.
     */
    private Handler snapHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	
            switch(msg.what){
            	case 0:{
            		if(offsetX <= screenWidth / 2){
    					while(offsetX > 0){
    						offsetX -= 20;
    						snapHandler.postDelayed(new Runnable(){

								@Override
								public void run() {
									window.setPosition(offsetX, offsetY);
								}
    							
    						}, 5);
    					}
    				}else{
    					while(offsetX < screenWidth){
    						offsetX += 20;
    						new Handler().postDelayed(new Runnable(){

								@Override
								public void run() {
									window.setPosition(offsetX, offsetY);
								}
    							
    						}, 5);
    					}
    				}
            
            	}
            }
            
        }    	
    	
    };
	
	/**
	 * Use a floatview window as subscriber
	 * 
	 */
	public FloatViewManager(Context context, int position, FloatViewItem[] items){
		
		this.context = context;
		
		//the position of floatview window
		this.position = position;
		
		//Get screen's width & height
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		//init floatview window
		window = new FloatViewWindow(context, this.position, items);
		
		//set listener to window.
		window.setTouchListener(touchListener);
		
		// Created last so the manager it receives already has its window and listener set.
		dragHandler = DragHandler.create(this);
	}
	
	
	public void showIcon(){
		window.showIcon();
	}
	
	
	//设置图片
	public void setIconBackground(int resourcesId){
		window.setIconBackground(resourcesId);
	}
	
	
	//屏幕旋转时，更新坐标
	public void updateScreenSize(Context context){
		// Re-reads the display size so later left/right choices use the rotated width.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
	}
	
	
	public void setDraggable(boolean draggable){
		this.draggable = draggable;
	}
	
	
	public void hideIcon(){
		window.hideAll();
	}
	
	
	public void removeIcon(){
		window.removeAll();
	}
	
	
	public Context getContext(){
		return context;
	}
	
	
	public Handler getHandler(){
		return snapHandler;
	}
	
	
	public DragHandler getDragHandler(){
		return dragHandler;
	}
	
	
	public void snapToEdge(){		
		window.snapToEdge();
	}
	
	
	public void showPanel(){
		
		window.showPanel();
	}
	
	
	
	
}
