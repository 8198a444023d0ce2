package com.quavador;

import com.quavador.config.ResourcePaths;

import org.json.JSONObject;

/**
 * The engine config of the cloud engines, the local engine and the recognizer dialog: keys, server,
 * VAD, and for the local engine the paths of its resource files.
 */
public class AIEngineConfig extends EngineConfig {
	private String appKey;
	private String secretKey;
	private String productId;
	private String server;
	private String dbAble;
	private boolean vadEnable;
	private boolean useService;
	private ResourcePaths resourcePaths;

	/**
	 * @param useService whether the service's engine is used, as setUseService sets it
	 */
	public AIEngineConfig(boolean useService) {
		this.useService = useService;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getServer() {
		return server;
	}

	/**
	 * 数据库开关
	 */
	public void setDBable(String dbAble) {
		this.dbAble = dbAble;
	}

	public void setVadEnable(boolean vadEnable) {
		this.vadEnable = vadEnable;
	}

	public void setUseService(boolean useService) {
		this.useService = useService;
	}

	/**
	 * The local engine's net.bin and res.bin; a config carrying them asks the service for a local
	 * session.
	 */
	public void setResourcePaths(ResourcePaths resourcePaths) {
		this.resourcePaths = resourcePaths;
	}

	@Override
	protected JSONObject toJSON() {
		JSONObject json = super.toJSON();
		JSONUtils.put(json, "appKey", appKey);
		JSONUtils.put(json, "secretKey", secretKey);
		JSONUtils.put(json, "productId", productId);
		JSONUtils.put(json, "server", server);
		JSONUtils.put(json, "dbAble", dbAble);
		JSONUtils.put(json, "vadEnable", vadEnable);
		JSONUtils.put(json, "useService", useService);
		if (resourcePaths != null) {
			JSONUtils.put(json, "netBinPath", resourcePaths.getNetBinPath());
			JSONUtils.put(json, "resBinPath", resourcePaths.getResBinPath());
		}
		return json;
	}
}
