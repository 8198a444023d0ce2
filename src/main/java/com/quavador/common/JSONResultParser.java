/*
 * Parses one recognition result, given as JSON text, into fields read through getters. The
 * constructor first reads the top-level session fields. If a result object exists, it then reads
 * the recognized text, the candidates and their confidences, the timing figures, and an optional
 * post block holding sem, emotion and sex. Any parse failure is caught and printed, which leaves
 * the fields set before it and the defaults of the rest.
 */
package com.quavador.common;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 解析来自服务器的识别结果的类
 */
public class JSONResultParser {
	private String rec; // 识别结果
	private String var;	// 候选词
	private String version = "";		// 通信协议版本
	private String asrVersion = "";	// 识别结果版本
	private String userId = "";	// 用户ID
	private String applicationId = "";	// APPID
	private String sessionId = "";	// 会话ID
	private String recordId = ""; 	//录音ID
	private String audioUrl = "";	//录音存储路径
	private String error = "";	// NLU错误信息
	private String info = "";	// NLU返回结果
	private String sex = "";	//性别
	private String emotion = "";	//情感
	private int eof = 1;	// 录音结束标记
	/**
	 * The constructor never assigns errId, error or info, so they keep -1 and empty strings.
	 */
	private int errId = -1; // NLU错误号
	private String[] nbest;	// NBEST结果
	private JSONObject sem; // NLU结果
	/**
	 * -1 marks a value absent from the result. conf keeps -1 when its key is missing, but once a
	 * result object exists, rtf, wavtime and systime are overwritten by the opt defaults, NaN for
	 * rtf and 0 for the two ints.
	 */
	private double conf = -1;	// 识别置信度
	private double rtf = -1;	// 实时率
	private double[] nbestconf; //候选词置信度
	private int wavtime = -1;	// 音频时长
	private int systime = -1;	// 系统解码时长
	private int forceout = 0;	//强制识别标志
	private JSONObject json;
	
	public JSONResultParser(String obj) {
		try {
			// Malformed input throws here, and the catch then leaves every field at its
			// initializer and json null.
			json = new JSONObject(obj);
			
			version = json.optString("version");
			applicationId = json.optString("applicationId");
			userId = json.optString("userId");
			sessionId = json.optString("sessionId");
			recordId = json.optString("recordId");
			audioUrl = json.optString("audioUrl");
			eof = json.optInt("eof", 1);

			if (json.has("result")) {
				// getJSONObject throws when result is not an object, which abandons every later
				// field.
				JSONObject res = json.getJSONObject("result");
				if (res != null) {
					if (res.has("rec")) {
						// Only rec, var and nbest have their spaces removed, so "a b" becomes
						// "ab". replaceAll treats " " as a regex, which matches a literal space.
						rec = res.optString("rec").replaceAll(" ", "");
					}
					if (res.has("var")) {
						var = res.optString("var").replaceAll(" ", "");
					}
					JSONArray nbest_array = res.optJSONArray("nbest");
					if (nbest_array != null && nbest_array.length() > 0) {
						nbest = new String[nbest_array.length()];
						for (int i = 0; i < nbest_array.length(); i++) {
							nbest[i] = nbest_array.getString(i).replace(" ", "");
						}
					}
					JSONArray conf_array = res.optJSONArray("nbestconf");
					if(conf_array != null && conf_array.length() > 0){
						nbestconf = new double[conf_array.length()];
						for(int i = 0; i < conf_array.length(); i ++){
							// A non-numeric entry throws and abandons the rest of the parse,
							// leaving nbestconf already allocated and only partly filled.
							nbestconf[i] = conf_array.getDouble(i);
						}
					}
					conf = res.optDouble("conf", -1);
					asrVersion = res.optString("version");
					systime = res.optInt("systime");
					wavtime = res.optInt("wavtime");
					forceout = res.optInt("forceout");
					rtf = res.optDouble("RTF");
					// When post is absent, sem stays null and emotion and sex stay empty.
					JSONObject post = res.optJSONObject("post");
					if (post != null) {
						sem = post.optJSONObject("sem");
						emotion = post.optString("emotion");
						sex = post.optString("sex");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String a[]) {

	}

	/**
	 * 获取APPID
	 */
	public String getApplicationId() {
		return applicationId;
	}

	public String getAsr_version() {
		return asrVersion;
	}

	/**
	 * 获取录音URL
	 */
	public String getAudioUrl() {
		return audioUrl;
	}

	/**
	 * 获取识别置信度
	 */
	public double getConf() {
		return conf;
	}
	/**
	 * 获取返回的情感结果
	 */
	public String getEmotion(){
		
		return emotion;
	}

	public int getEof() {
		return eof;
	}

	public int getErrId() {
		return errId;
	}

	public String getError() {
		return error;
	}
	
	/**
	 * 获取强制识别标志
	 */
	public int getForceout() {
		return forceout;
	}

	/**
	 * 获取返回的NLU结果
	 */
	public String getInfo() {
		return info;
	}

	public JSONObject getJSON() {
		return json;
	}
	
	/**
	 * 获取NBest候选数组 去重
	 */
	public String[] getNBestRec() {
		// Keeps the first occurrence of each candidate in its original order, so [ab, cd, ab]
		// gives [ab, cd]. Without nbest it returns a one-element array holding rec, which may be
		// null.
		String[] tmp = null;		
		if (nbest != null && nbest.length > 0) {                                                                                                                                        
			String[] src = nbest;
			List<String> final_src = new LinkedList<String>();
			for (int i = 0; i < src.length; i++) { 
				if (!final_src.contains(src[i])) { 
					final_src.add(src[i]);
				}
			}
			tmp = final_src.toArray(new String[final_src.size()]);
		} else {
			tmp = new String[] { rec };
		}
		return tmp;
	}
	
	/**
	 * 获取候选词置信度
	 */
	public double[] getNbestconf(){
		return nbestconf;
	}

	/**
	 * 获取识别结果
	 */
	public String getRec() {
		return rec;
	}

	/**
	 * 获取录音id
	 */
	public String getRecordId() {
		return recordId;
	}

	/**
	 * 获取实时率
	 */
	public double getRtf() {
		return rtf;
	}

	/**
	 * 获取NLU结果
	 */
	public JSONObject getSem() {
		return sem;
	}

	/**
	 * 获取会话ID
	 */
	public String getSessionId() {
		return sessionId;
	}
	
	/**
	 * 获取返回的性别结果
	 */
	public String getSex(){
		
		return sex;
	}
	
	/**
	 * 获取系统延时
	 */
	public int getSystime() {
		return systime;
	}

	/**
	 * 获取用户ID
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 获取候选词
	 */
	public String getVar() {
		return var;
	}

	/**
	 * 获取通信协议版本
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 获取音频时长
	 */
	public int getWavtime() {
		return wavtime;
	}

	@Override
	public String toString() {
		String all = "";
		// Fields are joined with newlines in a fixed order, and a null rec prints as "null". var,
		// nbest, nbestconf, conf, sem, emotion, sex, eof and forceout are not included.
		all += getRec() + "\n" + getVersion() + "\n" + getAsr_version()
				+ "\n" + getUserId() + "\n" + getApplicationId() + "\n"
				+ getSessionId() + "\n" + getRecordId() + "\n" + getWavtime()
				+ "\n" + getSystime() + "\n" + getRtf() + "\n" + getAudioUrl()
				+ "\n" + getErrId() + "\n" + getError() + "\n" + getInfo();
		return all;
	}
}
