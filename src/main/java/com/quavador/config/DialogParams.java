package com.quavador.config;

import com.quavador.JSONUtils;
import com.quavador.speech.SpeechParams;

import org.json.JSONObject;

/**
 * The parameters of a recognition or dialog session. Each setter writes the request object that
 * goes to the server under "request".
 */
public class DialogParams extends SpeechParams {

	public void setUserKey(String userKey) {
		JSONUtils.put(request, "userKey", userKey);
	}

	public void setUserId(String userId) {
		JSONUtils.put(request, "userId", userId);
	}

	public void setNBest(int nbest) {
		JSONUtils.put(request, "nbest", nbest);
	}

	/**
	 * @param res 识别所用的资源
	 */
	public void setRes(String res) {
		JSONUtils.put(request, "res", res);
	}

	public void setUseEmotion(boolean useEmotion) {
		JSONUtils.put(request, "useEmotion", useEmotion);
	}

	public void setUseSex(boolean useSex) {
		JSONUtils.put(request, "useSex", useSex);
	}

	public void setUseTxtPost(boolean useTxtPost) {
		JSONUtils.put(request, "useTxtPost", useTxtPost);
	}

	public void setSaveAudioPath(String saveAudioPath) {
		JSONUtils.put(request, "saveAudioPath", saveAudioPath);
	}

	/**
	 * @param rtMode one of AIConstant.RT_MODE_OFF, RT_MODE_FRAME, RT_MODE_VAD
	 */
	public void setRTMode(int rtMode) {
		JSONUtils.put(request, "rtMode", rtMode);
	}

	/**
	 * @return the mode setRTMode set, AIConstant.RT_MODE_OFF when none was set
	 */
	public int getVadMode() {
		return request.optInt("rtMode");
	}

	public void setVolEnable(boolean volEnable) {
		JSONUtils.put(request, "volEnable", volEnable);
	}

	public void setAttachAudioUrl(int attachAudioUrl) {
		JSONUtils.put(request, "attachAudioUrl", attachAudioUrl);
	}

	public void setCustom(String custom) {
		JSONUtils.put(request, "custom", custom);
	}

	public void setVadEnable(boolean vadEnable) {
		JSONUtils.put(request, "vadEnable", vadEnable);
	}

	/**
	 * 设置环境变量及所在的经纬度
	 */
	public void setEnv(String key, String value, float lng, float lat) {
		JSONObject env = new JSONObject();
		JSONUtils.put(env, key, value);
		JSONUtils.put(env, "lng", (double) lng);
		JSONUtils.put(env, "lat", (double) lat);
		JSONUtils.put(request, "env", env);
	}

	/**
	 * @param inputType 1 录音输入, 3 文本输入
	 */
	public void setInputType(int inputType) {
		JSONUtils.put(request, "inputType", inputType);
	}

	/**
	 * @param text 文本输入的内容
	 */
	public void setText(String text) {
		JSONUtils.put(request, "text", text);
	}
}
