/*
 * Holds one supplier parsed from a JSON object, with every value, including prices and the
 * xpoint/ypoint coordinates, kept as the raw string. The constructor copies keys in declaration
 * order inside one try block. A failed read leaves that field and all later ones null and only
 * prints the exception, and the getters return the stored strings unchanged.
 */
package com.gartetec.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DDPSupplier {
	// 供应商id
	private String id;
	// 供应商名称
	private String name;
	// 供应商地址
	private String address;
	// 会员价
	private String memerPrice;
	// 现场价
	private String shopPrice;
	// 供应商logo
	private String dianpuLogo;
	/**	经度	 */	
	private String	xpoint;	
	/**	纬度 */	
	private String	ypoint;	
	/**	营业状态 */	 
	private String	operating;	
	/**	店铺的电话 */	
	private String	tel;	
	
	/**
	 * Null input leaves all ten fields null, and a missing key leaves only its own field null.
	 */
	public DDPSupplier(JSONObject jo) {
		if (jo != null) {
			try {
				if (jo.has("id")) {
					this.id = jo.getString("id");
				}
				if (jo.has("name")) {
					this.name = jo.getString("name");
				}
				if (jo.has("address")) {
					this.address = jo.getString("address");
				}
				if (jo.has("memer_price")) {
					this.memerPrice = jo.getString("memer_price");
				}
				if (jo.has("shop_price")) {
					this.shopPrice = jo.getString("shop_price");
				}
				if (jo.has("dianpu_logo")) {
					this.dianpuLogo = jo.getString("dianpu_logo");
				}
				// Coordinates are stored as text, so callers must parse them; null means the key
				// was absent or reading stopped earlier.
				if (jo.has("xpoint")) {
					this.xpoint = jo.getString("xpoint");
				}
				if (jo.has("ypoint")) {
					this.ypoint = jo.getString("ypoint");
				}
				if (jo.has("operating")) {
					this.operating = jo.getString("operating");
				}
				if (jo.has("tel")) {
					this.tel = jo.getString("tel");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public String getXpoint() {
		return xpoint;
	}

	public String getYpoint() {
		return ypoint;
	}
	public String getOperating() {
		return operating;
	}
	
	public String getTel() {
		return tel;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
	
	public String getMemerPrice() {
		return memerPrice;
	}

	public String getShopPrice() {
		return shopPrice;
	}
	
	public String getDianpuLogo() {
		return dianpuLogo;
	}
}
