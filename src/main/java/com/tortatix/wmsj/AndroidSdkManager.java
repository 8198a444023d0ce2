/*
 * Connects a Cocos2d-x game's native layer to an Android channel SDK (SDKBase) and to the WeChat
 * share API through one eagerly created singleton. The private static methods only forward to that
 * instance. SDK results arrive through callbacks and are re-posted with
 * Cocos2dxGLSurfaceView.queueEvent, so the native callbacks run on the GL thread. The host
 * activity must call onCreate first: it runs initSdk, which stores the activity, context and
 * main-thread handler and asks native code whether the SDK is used. When useSdk is false, every
 * SDKBase call is skipped. The WeChat methods need wxinit to have run, because they do nothing
 * useful while wxApi is null.
 */
package com.tortatix.wmsj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tortatix.sdk.core.open.SDKBase;
import com.tortatix.sdk.core.open.SDKInterface;
import com.tortatix.sdk.core.open.UserInfo;
import com.tortatix.sdk.core.param.OrderParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AndroidSdkManager
{
	// 渠道常量
	private static final int SDK_ID_UC 		= 2;  // UC
	/**
	 * These ids are compared with SDKBase.getChannelId() to choose per-channel behaviour for the
	 * back key in onKeyDown, for the logout callback, and for the product fields in
	 * setParamValues.
	 */
	private static final int SDK_ID_360 	= 3;  // 360
	private static final int SDK_ID_BAIDU 	= 5;  // BAIDU
	private static final int SDK_ID_LAOHU 	= 9;
	private static final int SDK_ID_ANZHI 	= 14; // 安智
	private static final int SDK_ID_YYH 	= 20; // 应用汇
	private static final int SDK_ID_ZXZW 	= 21;
	private static final int SDK_ID_4399 	= 23; // 4399
	private static final int SDK_ID_PPS 	= 29; // PPS
	private static final int SDK_ID_LX 		= 40;
	private static final int SDK_ID_SOUGOU 	= 45; // 搜狗
	private static final int SDK_ID_EWAN 	= 50; // 益玩
	private static final int SDK_ID_SG 		= 56;
	private static final int SDK_ID_TX 		= 57; // 腾讯应用宝
	// 微信常量
	private static final int THUMB_SIZE = 120;
	/**
	 * sdkisWXAppSupportApi reports support only when getWXAppSupportAPI() is greater than or equal
	 * to this value.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	// APP ID && APP KEY
	private static final int ONESDK_APPID = 0;
	/**
	 * Both this key and ONESDK_APPID above are passed unchanged to SDKBase.init in initSdk.
	 */
	private static final String ONESDK_APPKEY = "YOUR_ONESDK_APPKEY";

    private static final String TAG = AndroidSdkManager.class.getName();
    /**
     * Created at class load with no setup, so mActivity, mContext and mHandler stay null until
     * onCreate runs initSdk.
     */
    private static AndroidSdkManager instance = new AndroidSdkManager();
    /**
     * Stays false until initSdk reads it from native code, so lifecycle, login and pay calls made
     * before onCreate do nothing.
     */
    private boolean useSdk = false;
    private Context mContext = null;
    private Activity mActivity = null;
    /**
     * Bound to the main looper in initSdk, and used by sdkPay to start doPay on the UI thread
     * whichever thread pay was called from.
     */
    private Handler mHandler = null;
    
    /**
     * Set only by the logout callback on the SDK_ID_PPS channel. The next sdkLogin clears it and
     * skips doLogin exactly once.
     */
    private boolean ignoreLogin = false;
    
    // wechat api
    private IWXAPI wxApi = null;
    
    // 双击退出功能
    private long exitTime = 0;

    private static native boolean isUseSdk();

    private static native void loginCancel();
    private static native void loginSuccess(String sid, String username, String token, String userId);
    private static native void loginFailed(String msg);

    private static native void logoutSuccess();
    private static native void logoutFailed();

    /**
     * sdkPay uses code 0 for a failed payment, 1 for a cancelled one and 2012 for the SDK's
     * ordered result.
     */
    private static native void payFailed(String productOrderId, int code, String msg);
    private static native void paySucceed(String orderId);

    /**
     * initSdk calls this only when getExternalStorageDirectory returns a directory; otherwise no
     * path is passed.
     */
    private static native void setLogPath(String path);

    private static void login(){
        instance.sdkLogin();
    }

    private static void logout(){
    	 instance.sdkLogout();
    }

    private static void endGame(){
        instance.sdkEndGame();
    }

    private static void delayEndGame(){
        instance.sdkDelayEndGame();
    }
    
    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the bytes. The recycle
     * happens after compress because compress still needs the pixels.
     */
    private static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
        if (needRecycle) {  
        	bmp.recycle();  
        }  
          
        byte[] result = output.toByteArray();  
        try {  
        	output.close();  
        } catch (Exception e) {  
        	e.printStackTrace();  
        }  
  
        return result;  
    }  
    
    private static void wxinit(String _appId){
    	instance.sdkwxinit(_appId);
    }
    
    private static boolean isWXAppInstalled(){
    	return instance.sdkisWXAppInstalled();
    }
    
    private static boolean isWXAppSupportApi(){
    	return instance.sdkisWXAppSupportApi();
    }
    
    private static String getWXAppInstallUrl(){
    	return instance.sdkgetWXAppInstallUrl();
    }
    
    private static String getWXApiVersion(){
    	return instance.sdkgetWXApiVersion();
    }
    
    private static void sendWXTextContent(String _textContent, int _scene){
    	instance.sdksendWXTextContent(_textContent, _scene);
    }
    
    private static void RespWXTextContent(String _textContent){
    	instance.sdkRespWXTextContent(_textContent);
    }
    
    private static void sendWXImageContent(String _filePath, int _scene){
    	instance.sdksendWXImageContent(_filePath, _scene);
    }
    
    private static void RespWXImageContent(String _filePath){
    	instance.sdkRespWXImageContent(_filePath);
    }

    /**
     * Keys and values are paired by index up to the shorter array, so 3 keys with 2 values give a
     * two-entry map. A repeated key keeps the value from the later index.
     */
    private static void pay(String[] keyArray, String[] valueArray){
        Map<String,String> param = new HashMap<String, String>();
        for(int i=0; i < keyArray.length && i < valueArray.length; ++i){
            param.put(keyArray[i],valueArray[i]);
        }
        
        instance.sdkPay(param);    
    }
        
    /**
     * Returns -1 when the SDK is not in use, because sdkgetid checks useSdk first.
     */
    private static int getsdkid(){
    	return instance.sdkgetid();
    }
    
    /**
     * Can return null when external storage is not mounted or the directory cannot be created.
     */
    private static String getExtDir(){
    	return instance.getExternalStorageDirectory();
    }
    
    /**
     * _type 1, 2 and 3 map to create-role, login and level-change reports. zoneId must be a
     * decimal integer string.
     */
    private static void setSubmitData(int _type,String roleId,String roleName,String roleLv,String zoneId,String zoneName){
    	instance.submitUserInfo(_type, roleId, roleName, roleLv, zoneId, zoneName);
    }
    
    private static String getDeviceModel(){
    	// Built by plain concatenation, giving a one-key JSON object such as {"uuid":"<value of
    	// getUUID>"}.
    	return "{\"uuid\":\"" + instance.getUUID() + "\"}";
    }

    private static void test(){
        // Relaunches the app's own launch activity through restartApp.
        instance.restartApp();
    }
    
    /****************************************
     *
     *    SDK MEMBER FUNCTIONS
     *
     ***************************************/

    public static AndroidSdkManager getInstance(){
        return instance;
    }
    
    public boolean useSdk() {
        return this.useSdk;
    }
    
    private String getExternalStorageDirectory(){
    	String extDir =null;
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
             String sdpath = Environment.getExternalStorageDirectory() + "";
             // The directory is the external storage root plus "/wmsj", and it is created with any
             // missing parents.
             extDir = sdpath + "/wmsj";
             File file = new File(extDir);
             if(!file.exists()){
            	 file.mkdirs();
             }
             // A second existence check catches a mkdirs that failed, so callers get either an
             // existing directory or null.
             if(!file.exists()){
            	 extDir = null;
             }
        }
        return extDir;
    }
    
    private String getUUID(){
    	String uuid;
    	try{
	    	final TelephonyManager tm = (TelephonyManager)mActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	    	final String tmDevice, tmSerial, androidId;
	    	// Prefixing with "" turns a null id into the text "null", so the hashCode calls below
	    	// never see null.
	    	tmDevice = "" + tm.getDeviceId();
	    	tmSerial = "" + tm.getSimSerialNumber();
	    	androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	    	// The ANDROID_ID hash becomes the most significant bits. The device-id hash shifted
	    	// left 32 and ORed with the SIM serial hash forms the least significant bits, so the
	    	// same inputs always give the same UUID.
	    	UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	    	uuid = deviceUuid.toString();
    	}
    	catch(Exception e){
    		// Any failure, such as a missing permission, a null ANDROID_ID or a null mActivity,
    		// falls back to the UUID kept in a file.
    		uuid = getCachedUUID();
    	}
    	return uuid;
    }
    
    /**
     * Reads a UUID stored in the app's private files directory. If the file is absent, it creates
     * a random one and saves it there, so later calls return the same value.
     */
    private String getCachedUUID(){
    	String uuid;
    	try{
	    	File f = new File(mActivity.getBaseContext().getFilesDir(),".uuid");
	    	if(f.exists()){
	    		FileInputStream fis = new FileInputStream(f);
	    		// The buffer is sized from the channel's file size, and the whole file is read in
	    		// one call.
	    		int flen = (int)fis.getChannel().size();
	    		byte[] buff = new byte[flen];
	    		fis.read(buff);
	    		fis.close();
	    		uuid = new String(buff, "UTF-8");
	    	}
	    	else{
	    		uuid = getRandomUUID();
	    		PrintStream ps = new PrintStream(f, "UTF-8");
	    		ps.print(uuid);
	    		ps.close();
	    		
	    	}
    	}
    	catch(Exception e){
    		// When reading or writing the file throws, the random UUID returned here is not saved,
    		// so each such call gives a different value.
    		uuid = getRandomUUID();
    	}
    	return uuid;
    }
        
    private String getRandomUUID(){
    	UUID uuid = UUID.randomUUID();  
        String uniqueId = uuid.toString();
        return uniqueId;
    }

    private void initSdk(Activity activity) {
        Log.d(TAG, "android sdk init!");

        // The flag is read before anything else so that the checks below and every later method
        // see the final value.
        this.useSdk = isUseSdk();        // useSdk为false时不对SDK做任何操作
      
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();

        // A main-looper handler is created from the application context, so sdkPay can post to the
        // UI thread from any thread.
        this.mHandler = new Handler(this.mContext.getMainLooper());

        // The log path is set whether or not the SDK is used.
        String path = getExternalStorageDirectory();
        if(path != null)
        	setLogPath(path);
        
        // 初始化SDK
        if(useSdk){
        	Log.d(TAG, "use android sdk login!");
        	
        	// The init callbacks only log. Nothing records success or failure, so later calls go
        	// to SDKBase regardless of the outcome.
        	SDKBase.getInstance(activity).init(ONESDK_APPID, ONESDK_APPKEY, new SDKInterface.InitCallBack() {
    			@Override
    			public void initSucceed(String msg) {
    				Log.d(TAG, "sdk initSucceed");
    			}
    			
    			@Override
    			public void initFailed(String msg) {
    				Log.d(TAG, "sdk initFailed"); 
    			}
    		});
	        // 注册登出回调
	        SDKBase.getInstance(activity).setLogoutCallBack(new SDKInterface.LogoutCallBack(){
	        	@Override
	        	public void succeed(){
	        		// The channel id is read again each time the callback fires; only SDK_ID_PPS
	        		// arms the one-time login skip.
	        		if (sdkgetid()==SDK_ID_PPS){
	        			// PPS登出成功后跳过下一次登录请求
	        			ignoreLogin = true;
	        		}
	        		instance.onLogoutSuccess();
	        	}
	        	@Override
	        	public void failed(String msg) {
	        		instance.onLogoutFailed();
	        	}
	        });
	        
	        Log.d(TAG, "sdk init end!");
	        Log.d(TAG, "sdk ChannelId = " + sdkgetid()); 
        }
    }

    public void onCreate(Activity activity){
        // initSdk must run before the other lifecycle methods, since they pass mActivity to
        // SDKBase.getInstance.
        this.initSdk(activity);
        if(this.useSdk){
	        SDKBase.getInstance(activity).onCreate(new SDKInterface.CompleteCallBack(){
	        	@Override
	        	public void onComplete() {
	        	}
	        });
        }
    }

    public void onStart(){
        if(this.useSdk){
    		SDKBase.getInstance(this.mActivity).onStart(new SDKInterface.CompleteCallBack(){
        		@Override
        		public void onComplete() {
        		}
        	});
        }
    }

    public void onPause(){
        if(this.useSdk){
    		SDKBase.getInstance(this.mActivity).onPause(new SDKInterface.CompleteCallBack(){
        		@Override
        		public void onComplete() {
        		}
        	});
        }
    }

    public void onResume(){
        if(this.useSdk){
    		SDKBase.getInstance(this.mActivity).onResume(new SDKInterface.CompleteCallBack(){
        		@Override
        		public void onComplete() {
        		}
        	});
        }
    }

    public void onRestart(){
        if(this.useSdk){
    		SDKBase.getInstance(this.mActivity).onRestart(new SDKInterface.CompleteCallBack(){
        		@Override
        		public void onComplete() {
        		}
        	});
        }
    }

    public void onStop(){
        if(this.useSdk){
    		SDKBase.getInstance(this.mActivity).onStop(new SDKInterface.CompleteCallBack(){
        		@Override
        		public void onComplete() {
        		}
        	});
        }
    }

    public void onDestroy(){
        if(this.useSdk){
    		SDKBase.getInstance(this.mActivity).onDestroy(new SDKInterface.CompleteCallBack(){
        		@Override
        		public void onComplete() {
        			// The process is killed only after the SDK reports that its onDestroy has
        			// completed, and only when useSdk is true.
        			android.os.Process.killProcess(android.os.Process.myPid());
        		}
        	});
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        if(this.useSdk){
            SDKBase.getInstance(this.mActivity).onActivityResult(requestCode, resultCode, data,new SDKInterface.CompleteCallBack() {
				@Override
				public void onComplete() {
				}
			});
        }
    }

    /**
     * Returns SDKBase's own result; the back-key handling runs later, in the completion callback.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event){
        if(!this.useSdk){
            return false;
        }else{
    		return SDKBase.getInstance(this.mActivity).onKeyDown(keyCode, event,new SDKInterface.CompleteCallBack() {
				@Override
				public void onComplete() {
					if(KeyEvent.KEYCODE_BACK==keyCode){
	    				switch (sdkgetid()) {
	    				case SDK_ID_LAOHU:
	    				case SDK_ID_EWAN:
	    				case SDK_ID_ANZHI:
	    				case SDK_ID_ZXZW:
	    				case SDK_ID_SG:
	    					// For this group the first back press shows a toast and records the
	    					// time, and a second press within 2000 ms finishes the activity.
	    					// Example: presses at 10000 and 11500 ms finish it, while a second
	    					// press at 12500 ms shows the toast again. Because exitTime starts at
	    					// 0, the first press always shows the toast.
	    					if((System.currentTimeMillis()-exitTime) > 2000){
		    					Toast.makeText(mActivity.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();   
		    					exitTime = System.currentTimeMillis();
	    					} else {
	    						mActivity.finish();
	    					}
	    					break;
	    				case SDK_ID_UC:
	    				case SDK_ID_360:
	    				case SDK_ID_4399:
	    				case SDK_ID_PPS:
	    				case SDK_ID_LX:
	    				case SDK_ID_SOUGOU:
	    					// These channels finish on the first back press; any other channel
	    					// ignores the key.
	    					mActivity.finish();
	    					break;
	    				default:
	    					break;
	    				}
	    			}
				}
			});
         }
    }

    public void onNewIntent(final Intent intent){
        if(this.useSdk){
            SDKBase.getInstance(this.mActivity).onNewIntent(intent,new SDKInterface.CompleteCallBack() {
				@Override
				public void onComplete() {
				}
			});
        }
    }

    protected void sdkLogin(){
        if(this.useSdk){
    		// A pending skip swallows this login request completely, and native code gets no login
    		// callback for it.
    		if (ignoreLogin){
    			ignoreLogin = false;
    		} else {
    	        SDKBase.getInstance(this.mActivity).doLogin(new SDKInterface.LoginCallBack() {
    				
    				@Override
    				public void succeed(String uid, String token, String hn, String message) {
    					// Each login outcome goes through a helper that moves the native call onto
    					// the GL thread.
    					instance.onLoginSuccess(uid, token, hn, message);
    				}
    				
    				@Override
    				public void failed(String msg) {
    					Log.v(TAG, "login failed, msg:" + msg);
    					instance.onLoginFailed(msg); 
    				}
    				
    				@Override
    				public void cancelled() {
    					Log.v(TAG, "login cancelled");
    					instance.onLoginCancel();
    				}
    			});
    		}
        }
    }

    protected void sdkLogout(){
        if(this.useSdk){
            SDKBase.getInstance(this.mActivity).doLogout();
        }
    }

    protected int sdkgetid(){
        // Gives -1 without touching SDKBase when the SDK is not used.
        return this.useSdk ? SDKBase.getInstance(this.mActivity).getChannelId() : -1;
    }

    protected void sdkEndGame(){
    	// Both end-game paths exit the VM immediately through System.exit(0).
    	System.exit(0);
    }

    protected void sdkDelayEndGame(){
    	System.exit(0);
    }
    
    protected void sdkPay(final Map<String, String> param){
        if(this.useSdk){
            String gameOrderId = System.currentTimeMillis()+"";
            Log.v(TAG, "GAME ORDER ID :"+ gameOrderId);
            final OrderParams orderParams = new OrderParams();

            // When a required field is missing, setParamValues returns false and nothing is sent,
            // so native code gets no pay callback.
            if(this.setParamValues(orderParams, param)) {
                this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // doPay runs on the main thread; each result below is queued back to the
                        // GL thread before the native call.
                        SDKBase.getInstance(mActivity).doPay(orderParams, new SDKInterface.PayCallBack() {
                            @Override
                            public void succeed(String orderId, String msg) {
                            	final String temp_orderId = orderId;
                            	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
									@Override
									public void run() {
										paySucceed(temp_orderId);
									}		
								});
                            }

                            @Override
                            public void failed(String orderId, String message) {
                            	final String temp_orderId = orderId;
                            	final String temp_msg = message;
                            	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
									@Override
									public void run() {
                                        payFailed(temp_orderId, 0, temp_msg);
									}
								});
                            }

                            @Override
                            public void cancelled(String orderId, String message) {
                            	final String temp_orderId = orderId;
                            	final String temp_msg = message;
                            	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
									@Override
									public void run() {
                                        payFailed(temp_orderId, 1, temp_msg);
									}
								});
                            }
                            @Override
                            public void ordered(String orderId, String message) {
                            	final String temp_orderId = orderId;
                            	final String temp_msg = message;
                            	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
									@Override
									public void run() {
                                        // The ordered result is reported through payFailed, with
                                        // code 2012 so native code can tell it apart from failure
                                        // (0) and cancel (1).
                                        payFailed(temp_orderId, 2012, temp_msg);
									}
								});
                            }
                        });
                    }
                });
            }
        }
    }

    protected void submitUserInfo(int _type ,String roleId,String roleName,String roleLv,String zoneId,String zoneName) {
        if(this.useSdk) {
        	Log.v(TAG, "java submit:"+_type+","+roleId+","+roleName+","+roleLv+","+zoneId+","+zoneName);
            UserInfo userInfo = new UserInfo();
            userInfo.setRoleId(roleId);
            userInfo.setRoleName(roleName);
            userInfo.setLv(roleLv);
            // zoneId is parsed before _type is checked, so a non-numeric zoneId throws
            // NumberFormatException even for a _type that is then ignored.
            int zid = Integer.parseInt(zoneId,10);
            userInfo.setZoneId(zid);
            userInfo.setZoneName(zoneName);
            switch (_type) {
				case 1:
					SDKBase.getInstance(this.mActivity).submitUserInfo(SDKBase.UserInfoType.CREATE_ROLE, userInfo, new  SDKInterface.CompleteCallBack() {					
						@Override
						public void onComplete() {
						}
					});
					break;
				case 2:
					SDKBase.getInstance(this.mActivity).submitUserInfo(SDKBase.UserInfoType.LOGIN, userInfo, new  SDKInterface.CompleteCallBack() {					
						@Override
						public void onComplete() {
						}
					});
					break;
				case 3:
					SDKBase.getInstance(this.mActivity).submitUserInfo(SDKBase.UserInfoType.ROLE_LEVEL_CHANGE, userInfo, new  SDKInterface.CompleteCallBack() {					
						@Override
						public void onComplete() {
						}
					});
					break;
				// Any _type other than 1, 2 or 3 builds the UserInfo but sends nothing.
				default:
					break;
			}
        }
    }


    /***************************************
     *
     *    INTERNAL FUNCTIONS
     *
     ***************************************/
   
    private boolean setParamValues(OrderParams orderParams, Map<String, String> param) {
        // Fills orderParams from the native key/value map. orderSerial, productPrice,
        // gameServerId, productName, extInfo and roleId are required: a missing one returns false,
        // leaving the fields set so far in place. Other keys fall back to defaults. Numeric values
        // go through Integer.parseInt, so non-numeric text throws instead of returning false.
        boolean flag = false;

        if(!this.useSdk)
            return flag;

        // The channel id is read once here and decides the product name, count and description
        // below.
        int id = SDKBase.getInstance(mActivity).getChannelId();
        
        if(param.get("orderSerial") != null){
            Log.d(TAG, "Pay Param orderSerial:" + param.get("orderSerial"));
            orderParams.setOrderNum(param.get("orderSerial"));
        } else {
            Log.d(TAG, "Error! Pay params(orderSerial) is null!");
            return flag;
        }
        
        if(param.get("productPrice") != null){
            Log.d(TAG, "Pay Param productPrice:" + param.get("productPrice"));
            orderParams.setPrice(Integer.parseInt(param.get("productPrice")));
        } else {
            Log.d(TAG, "Error! Pay params(productPrice) is null!");
            return flag;
        }
        
        if(param.get("currencyName") != null){
            Log.d(TAG, "Pay Param currencyName:" + param.get("currencyName"));
            orderParams.setCurrencyName(param.get("currencyName"));
		} else {
			String currencyName = "灵石";
			Log.d(TAG, "Error! Pay params(currencyName) is null! Use default value:" + currencyName);
			orderParams.setCurrencyName(currencyName);
		}
        
        if(param.get("gameServerId") != null){
            orderParams.setServerId(Integer.parseInt(param.get("gameServerId")));
            Log.d(TAG, "Pay Param gameServerId:" + param.get("gameServerId"));
		} else {
			Log.d(TAG, "Error! Pay params(gameServerId) is null!");
			return flag;
		}
        
        if(param.get("exchangeRate") != null){
            Log.d(TAG, "Pay Param exchangeRate:" + param.get("exchangeRate"));
            orderParams.setExchangeRate(Integer.parseInt(param.get("exchangeRate")));
		} else {
			// If exchangeRate is missing, 10 is used.
			int exchangeRate = 10;
			Log.d(TAG, "Error! Pay params(exchangeRate) is null! Use default value:" + exchangeRate);
			orderParams.setExchangeRate(exchangeRate);
		}
        
        String productId = param.get("productId");
        // An empty productId is treated like a missing one, and both set the literal text "null".
        if(productId != null && productId.length()>0){
	    	orderParams.setProductId(productId);
    		Log.d(TAG, "Pay Param productId:" + param.get("productId"));
        }
        else{
        	orderParams.setProductId("null");
    		Log.d(TAG, "Pay params(productId) is null!");
        }
               
        if(param.get("productName") != null){
        	// For channel ids 8 and 51 the count is fixed at 1 and the name gets the prefix 个, so
        	// productName "Gem" is sent as "个Gem".
        	if (id==8||id==51){
	        	orderParams.setProductCount(1);
	        	orderParams.setProductName("个"+param.get("productName"));
	        	Log.d(TAG, "Pay Param productName:" + param.get("productName"));
	        	Log.d(TAG, "Pay Param productCount: 1");
        	}else if (id==SDK_ID_EWAN){
	        	orderParams.setProductCount(1);
	        	orderParams.setProductName(param.get("productName"));
	        	Log.d(TAG, "Pay Param productName:" + param.get("productName"));
	        	Log.d(TAG, "Pay Param productCount: 1");
        	}else{
        		orderParams.setProductName(param.get("productName"));
        		Log.d(TAG, "Pay Param productName:" + param.get("productName"));
        	}
        	
        	// SDK_ID_SG always uses the product name as the description and ignores desc. Other
        	// channels use desc, or the literal "desc" when it is absent.
        	if(id==SDK_ID_SG){
        		orderParams.setProductDesc(param.get("productName"));
	        	Log.d(TAG, "Pay Param productDesc:" + param.get("productName"));
        	}else if(param.get("desc") != null){
        		orderParams.setProductDesc(param.get("desc"));
        		Log.d(TAG, "Pay Param productDesc:" + param.get("desc"));
        	}
        	else{
        		Log.d(TAG, "Pay params(desc) is null!");
        		orderParams.setProductDesc("desc");
        	}
			
		} else {
			Log.d(TAG, "Error! Pay params(productName) is null!");
			return flag;
		}
        
        if(param.get("extInfo") != null){
        	orderParams.setExt(param.get("extInfo"));
            Log.d(TAG, "Pay Param ext:" + param.get("extInfo"));
            // When extInfo is present, balance, vip, level, party name, role name and server name
            // are filled with fixed placeholder text rather than map values.
            orderParams.setBalance("0");
            Log.d(TAG, "Pay Param balance:0");
            orderParams.setVip("0");
            Log.d(TAG, "Pay Param vip:0");
            orderParams.setLv("0");
            Log.d(TAG, "Pay Param lv:0");
            orderParams.setPartyName("0");
            Log.d(TAG, "Pay Param partyName: 0");
            orderParams.setRoleName("null");
            Log.d(TAG, "Pay Param roleName:null");
            if(param.get("roleId") != null){
	            orderParams.setRoleId(param.get("roleId"));
	            Log.d(TAG, "Pay Param roleId:" + param.get("roleId"));
	            orderParams.setServerName("null");
	            Log.d(TAG, "Pay Param serverName:null");
            } else {
            	Log.d(TAG, "Error! Pay params(roleId) is null!");
            	return flag;
            }
            
        } else {
        	Log.d(TAG, "Error! Pay params(extInfo) is null!");
        	return flag;
        }
        
        return true;
    }
    
    private void onLoginSuccess(final String uid, final String token, final String hn, final String message) {
        // 在GL线程中回调native
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                AndroidSdkManager.loginSuccess(uid, token, hn, message);
            }
        });
    }
    
    /**
     * Like onLoginSuccess, this and the helpers below queue the native call on the GL thread
     * instead of calling it on the SDK's callback thread.
     */
    private void onLoginFailed(final String msg) {

        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                AndroidSdkManager.loginFailed(msg);
            }
        });
    }
    
    private void onLoginCancel() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                AndroidSdkManager.loginCancel();
            }
        });
    }
    
    private void onLogoutSuccess() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                AndroidSdkManager.logoutSuccess();
            }
        });
    }
    
    private void onLogoutFailed() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                AndroidSdkManager.logoutFailed();
            }
        });
    }
    
    private void restartApp(){
    	
    	Intent i = mActivity.getBaseContext().getPackageManager()
    		      .getLaunchIntentForPackage( mActivity.getBaseContext().getPackageName() );
    		// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the launch
    		// activity before it is delivered.
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		mActivity.startActivity(i);
    }
    
    /*****************************************
     * 
     * 		微信
     * 
     *****************************************/
    // 初始化，获得IWXAPI
    private void sdkwxinit(String _appId){
    	Log.d(TAG, "android sdk wxinit!");
        // Only the first call creates and registers the API; later calls, even with a different
        // app id, change nothing.
        if(wxApi==null){
        	wxApi = WXAPIFactory.createWXAPI(mActivity, _appId, true);
    		wxApi.registerApp(_appId);
        }
    }
    
    // 判断是否安装了微信客户端
    private boolean sdkisWXAppInstalled(){
    	// Reports false until wxinit has created the API.
    	if(wxApi==null)
    		return false;
    	else
    		return wxApi.isWXAppInstalled();
    }
    
    // 判断微信客户端是否支持第三方朋友圈分享
    private boolean sdkisWXAppSupportApi(){
    	Log.d(TAG, "android sdk isWXAppSupportApi!");
    	if(wxApi==null)
    		return false;
    	else{
    		if(wxApi.getWXAppSupportAPI()>=TIMELINE_SUPPORTED_VERSION)
    			return true;
    		else
    			return false;
    	}
    }
    
    // 获取微信客户端下载地址
    private String sdkgetWXAppInstallUrl(){
    	Log.d(TAG, "android sdk getWXAppInstallUrl!");
    	// Always returns null.
    	String str = null;
        return str;
    }
    
    // 获取微信客户端支持api level
    private String sdkgetWXApiVersion(){
    	Log.d(TAG, "android sdk getWXApiVersion!");
    	String str = null;
        if(wxApi==null)
        	return str;
        else{
        	int wxSdkVersion = wxApi.getWXAppSupportAPI();
        	// The supported API level is returned as lowercase hex without a prefix, so 255 gives
        	// "ff". Before wxinit the result is null.
        	str = Integer.toHexString(wxSdkVersion);
        	return str;
        }
    }
    
    // 生成请求的transaction标识
    private String buildTransaction(final String type) {  
    	// The type is joined with the current time in milliseconds, so type "img" at 12345 ms
    	// gives "img12345". A null type gives just the milliseconds.
    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }
    // 分享文字，_scene:0好友,1朋友圈
    private void sdksendWXTextContent(String _textContent,int _scene){
    	Log.d(TAG, "android sdk sendWXTextContent!");
    	// The share is dropped, with only a log line, when wxinit has not run.
    	if(wxApi==null){
    		Log.e(TAG, "wxapi not create! ");
    		return;
    	}
    	WXTextObject textObj = new WXTextObject();
    	textObj.text = _textContent;
        
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The shared text is also used as the message description.
        msg.description = _textContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = _scene;
        wxApi.sendReq(req);
    }
    
    private void sdkRespWXTextContent(String _textContent){
    	Log.d(TAG, "android sdk RespWXTextContent! " + _textContent);
    	if(wxApi!=null){
    		
    	}
    }

    // 分享图片，_scene:0好友,1朋友圈
    private void sdksendWXImageContent(String _filePath,int _scene){
    	Log.d(TAG, "android sdk sendWXImageContent! " + _filePath);
    	if(wxApi==null)
    	{
    		Log.e(TAG, "wxapi not create! ");
    	}
    	else{
    		File file = new File(_filePath);
            // A missing file is only logged, and no request is sent.
            if (!file.exists()) {
        		Log.e(TAG, "file not exist! " + _filePath);
            }
            else{
            	Bitmap bmp = BitmapFactory.decodeFile(_filePath);
            	WXImageObject imgObj = new WXImageObject(bmp);
            	WXMediaMessage msg = new WXMediaMessage();
            	msg.mediaObject = imgObj;
            	// The thumbnail is scaled to exactly THUMB_SIZE by THUMB_SIZE, ignoring aspect
            	// ratio. It is made before bmp is recycled because scaling needs the source
            	// pixels.
            	Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            	bmp.recycle();
            	msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
            	SendMessageToWX.Req req = new SendMessageToWX.Req();
	            req.transaction = buildTransaction("img");
	            req.message = msg;
	            req.scene = _scene;
	            wxApi.sendReq(req);
            }
    	}
    }
    
    private void sdkRespWXImageContent(String _filePath){
    	Log.d(TAG, "android sdk RespWXImageContent! " + _filePath);
    	if(wxApi!=null){
    		
    	}
    }
}
