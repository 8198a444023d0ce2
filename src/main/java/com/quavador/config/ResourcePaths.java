package com.quavador.config;

/**
 * Paths of the local engine's resource files, net.bin and res.bin, as AIASREngine copied them.
 */
public class ResourcePaths {
	private String netBinPath;
	private String resBinPath;

	/**
	 * @param netBinPath path of net.bin
	 */
	public void setNetBinPath(String netBinPath) {
		this.netBinPath = netBinPath;
	}

	/**
	 * @param resBinPath path of res.bin
	 */
	public void setResBinPath(String resBinPath) {
		this.resBinPath = resBinPath;
	}

	public String getNetBinPath() {
		return netBinPath;
	}

	public String getResBinPath() {
		return resBinPath;
	}
}
