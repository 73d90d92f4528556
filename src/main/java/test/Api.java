/*
 * Holds one api entry's name, url and description behind plain getters and setters, with no checks
 * or defaults.
 */
package test;

/**
 * One api entry of customer-api.xml, for AutoGenerateApiConstant.
 */
public class Api {

	private String name;
	private String url;
	private String describe;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
