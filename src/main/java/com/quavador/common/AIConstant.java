package com.quavador.common;

/**
 * {@link AIConstant}主要是用来定义一些常量
 */
public class AIConstant {

	/**
	 * Package holding the service; bindService combines it with the service class name and the
	 * action below into an explicit bind intent.
	 */
	public static final String AISERVER_PACKAGE = "com.quavador.aiserver";

	public final static String APK_NICK_NAME ="quavador_aiservice.imy";
	/**
	 * sdk current version
	 */
	public static final String SDK_VERSION = "1.9.2";
	public static final String ACTION_VOICE_INPUT = "com.quavador.action.voiceinput";
	/**
	 * Action set on the bind intent built in bindService.
	 */
	public static final String INTENT_ACTION_BIND_AIENGINE_SERVICE = "quavador.intent.action.bindQuavaDorService";

	/*************************** public constant ********************************/
	/**
	 * 操作成功
	 */
	public static final int OPT_SUCCESS = 0;
	/**
	 * 操作失败
	 */
	public static final int OPT_FAILED = -1;
	/**
	 * 看板样式 - 深色
	 */
	public static final int STYLE_DARK = 0;
	/**
	 * 看板样式 - 浅色
	 */
	public static final int STYLE_LIGHT = 1;
	/**
	 * 自定义识别模式 - 生成
	 */
	public static final int CUSTOMASR_MODE_GENERATE = 0;
	/**
	 * 自定义识别模式 - 识别
	 */
	public static final int CUSTOMASR_MODE_ASR = 1;

	/****************************** Assist constant *****************************/

	/**
	 * 关闭 VAD检测控制
	 */
	public static final int RT_MODE_OFF = 0;
	/**
	 * 按帧进行检测控制
	 */
	public static final int RT_MODE_FRAME = 1;
	/**
	 * 通过VAD进行检测控制
	 */
	public static final int RT_MODE_VAD = 2;

	/**
	 * 唤醒结果返回模式1
	 */
	public static final int WAKEUP_RET_MODE_1 = 1;

	/**
	 * 唤醒结果返回模式2
	 */
	public static final int WAKEUP_RET_MODE_2 = 2;

	/**
	 * 中文Tts
	 */
	public static final int CN_TTS = 0;

	/**
	 * 英文Tts
	 */
	public static final int EN_TTS = 1;

	/**
	 * 在返回结果中包含音频录音id
	 */
	public static final int INCLUDE_RECORD_ID = 1;

	/**
	 * 在返回结果中不包含音频录音id
	 */
	public static final int EXCLUDE_RECORD_ID = 0;

	/**
	 * 在返回结果中包含云端存储的音频URL
	 */
	public static final int INCLUDE_ATTACH_URL = 1;

	/**
	 * 在返回结果中不包含云端存储的音频URL
	 */
	public static final int EXCLUDE_ATTACH_URL = 0;

	/**
	 * 在返回结果中包含应用ID
	 */
	public static final int INCLUDE_APP_ID = 1;
	
	/**
	 * SDK默认的NBest值为1
	 */
	public static final int DEFAULT_NBEST_VALUE = 1;
	
	/**
	 * SDK设置的NBest的最大值为10
	 */
	public static final int MAX_NBEST_VALUE = 10;

	/**
	 * 在返回结果中不包含应用ID
	 */
	public static final int EXCLUDE_APP_ID = 0;

	/**
	 * 调用AIEngine模块的属性 version
	 */
	public static final int AIENGINE_OPT_GET_VERSION = 1;

	/**
	 * 调用AIEngine模块的属性 modulelist
	 */
	public static final int AIENGINE_OPT_GET_MODULES = 2;

	/**
	 * 获取用户流量接口，用key值comm获取所有流量信息
	 */
	public static final int AIENGINE_OPT_GET_TRAFFIC = 3;

	/**
	 * 获取用户流量api时传入jsonobject需要的键值
	 */
	public static final String RES_KEY_COMM = "comm";
	
	/**
	 * AIEngine基类返回message的类型:JSON
	 */
	public static int AIENGINE_MESSAGE_TYPE_JSON = 1;
	
	/**
	 * AIEngine基类返回message的类型:binary
	 */
	public static int AIENGINE_MESSAGE_TYPE_BIN = 2;
	
	/**
	 * 语音识别请求码
	 */
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	
	/* 声纹模式，训练*/
	public static final int SV_MODE_TRAIN = 0; 
	
	/* 声纹模式，生成*/
	public static final int SV_MODE_GENERATE = 1; 
	
	/* 声纹模式，识别*/
	public static final int SV_MODE_DETECT = 2; 
	
	/* 声纹保存的文件夹名*/
	public static final String SV_FLODER = "quavador_sv";
	
	/* 语义请求服务器地址 */
	public static final String SEMANTICS_SERVER = "http://s.api.example/bayes";
	
}
