/*
 * Holds the seven identity strings for one device as filled in by a single source. The setters are
 * package-private, so only code in tv.huan.auth, such as the loader and the XML handler, can write
 * them, while callers elsewhere read through the public getters. Every field stays null until a
 * source sets it.
 */
package tv.huan.auth;

public class DeviceInfo {

	private String deviceNum;
	private String didToken;
	private String activeKey;
	private String huanToken;
	private String huanId;
	private String deviceModel;
	private String source;

	void setDeviceNum(String deviceNum) {
		this.deviceNum = deviceNum;
	}

	void setSource(String source) {
		this.source = source;
	}

	void setDidToken(String didToken) {
		this.didToken = didToken;
	}

	void setActiveKey(String activeKey) {
		this.activeKey = activeKey;
	}

	void setHuanToken(String huanToken) {
		this.huanToken = huanToken;
	}

	void setHuanId(String huanId) {
		this.huanId = huanId;
	}

	void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}



	public String getDeviceNum() {
		return deviceNum;
	}

	public String getDidToken() {
		return didToken;
	}

	public String getActiveKey() {
		return activeKey;
	}

	public String getHuanToken() {
		return huanToken;
	}

	public String getHuanId() {
		return huanId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getSource() {
		return source;
	}

}
