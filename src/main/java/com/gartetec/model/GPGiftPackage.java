/*
 * Builds a gift-package record from one JSON object. The constructor copies each string key that
 * is present into a field and turns each nested JSON array into a list of small model objects, one
 * per element. Getters then expose the result. Every list exists from construction, so callers get
 * an empty list rather than null when a key is absent. Any JSONException is printed and swallowed,
 * so a partly filled object can still be returned.
 */
package com.gartetec.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPGiftPackage {
	
	/**
	 * All of these hold raw JSON strings, including numeric-looking ones such as price, freight
	 * and the average score. A key missing from the input leaves its field null.
	 */
	private String gift_package_id, pic_600_280, pic_600_280_floating_layer, gift_package_name,
				   gift_package_detail_picture_1100_370, gift_package_cover_860_500,
				   gift_package_detail_picture_860_x, gift_package_detail_picture_600_x, freight,
				   gift_package_price, calorie, use_quantity, surplus_quantity, avg_appraise_score;
	
	/**
	 * The lists are created up front and only appended to by the constructor. The getters hand out
	 * these same list instances, so changes a caller makes to a returned list show up in this
	 * object.
	 */
	private List<GPGiftPackagePrototype> gpGiftPackagePrototypeList = new ArrayList<GPGiftPackagePrototype>();
	
	private List<GPDishesPackage> dishesPackageList = new ArrayList<GPDishesPackage>();
	
	private List<GPGoods> goodsList = new ArrayList<GPGoods>();
	
	private List<GPAppraise> appraiseList = new ArrayList<GPAppraise>();
	
	private List<GPNutritionComponent> nutritionComponentList = new ArrayList<GPNutritionComponent>();
	
	/**
	 * A null argument yields an object with null strings and empty lists.
	 */
	public GPGiftPackage(JSONObject jsonObject){
		
		// One try covers all parsing, so the first JSONException stops every step after it. For
		// example, if "goods_list" holds a non-array value, getJSONArray throws there: freight,
		// price, calorie, both quantities, the score, the appraisals and the nutrition components
		// stay null or empty, while the strings and lists read earlier are kept.
		try{
			if(jsonObject != null){
				if(jsonObject.has("gift_package_id")){
					this.gift_package_id = jsonObject.getString("gift_package_id");
				}
				if(jsonObject.has("pic_600_280")){
					this.pic_600_280 = jsonObject.getString("pic_600_280");
				}
				if(jsonObject.has("pic_600_280_floating_layer")){
					this.pic_600_280_floating_layer = jsonObject.getString("pic_600_280_floating_layer");
				}
				if(jsonObject.has("gift_package_name")){
					this.gift_package_name = jsonObject.getString("gift_package_name");
				}
				if(jsonObject.has("gift_package_detail_picture_1100_370")){
					this.gift_package_detail_picture_1100_370 = jsonObject.getString("gift_package_detail_picture_1100_370");
				}
				if(jsonObject.has("gift_package_cover_860_500")){
					this.gift_package_cover_860_500 = jsonObject.getString("gift_package_cover_860_500");
				}
				if(jsonObject.has("gift_package_detail_picture_860_x")){
					this.gift_package_detail_picture_860_x = jsonObject.getString("gift_package_detail_picture_860_x");
				}	
				if(jsonObject.has("gift_package_detail_picture_600_x")){
					this.gift_package_detail_picture_600_x = jsonObject.getString("gift_package_detail_picture_600_x");
				}
				
				// Reused for each nested array; each block reassigns it before reading from it.
				JSONArray array = null;
				
				if(jsonObject.has("gift_package_prototype_list")){
					array = jsonObject.getJSONArray("gift_package_prototype_list");
					// An empty array adds nothing, and elements are added in array order. An
					// element that is not a JSON object makes getJSONObject throw, which ends
					// parsing with the earlier elements kept.
					for(int i = 0 ; i < array.length() ; i ++){
						JSONObject jo = array.getJSONObject(i);
						GPGiftPackagePrototype giftPackagePrototype = new GPGiftPackagePrototype(jo);
						this.gpGiftPackagePrototypeList.add(giftPackagePrototype);
					}
				}
				
				if(jsonObject.has("dishes_package_list")){
					array = jsonObject.getJSONArray("dishes_package_list");
					for(int i = 0 ; i < array.length() ; i ++){
						JSONObject jo = array.getJSONObject(i);
						GPDishesPackage gpdp = new GPDishesPackage(jo);
						this.dishesPackageList.add(gpdp);
					}
				}
				
				if(jsonObject.has("goods_list")){
					array = jsonObject.getJSONArray("goods_list");
					for(int i = 0 ; i < array.length() ; i ++){
						JSONObject jo = array.getJSONObject(i);
						GPGoods gpg = new GPGoods(jo);
						this.goodsList.add(gpg);
					}
				}
				
				// These keys are read after the three lists above, so they are only filled when
				// those lists parse without an exception.
				if(jsonObject.has("freight")){
					this.freight = jsonObject.getString("freight");
				}	
				if(jsonObject.has("gift_package_price")){
					this.gift_package_price = jsonObject.getString("gift_package_price");
				}	
				if(jsonObject.has("calorie")){
					this.calorie = jsonObject.getString("calorie");
				}
				if(jsonObject.has("use_quantity")){
					this.use_quantity = jsonObject.getString("use_quantity");
				}
				if(jsonObject.has("surplus_quantity")){
					this.surplus_quantity = jsonObject.getString("surplus_quantity");
				}
				if(jsonObject.has("avg_appraise_score")){
					this.avg_appraise_score = jsonObject.getString("avg_appraise_score");
				}
				
				if(jsonObject.has("appraise_list")){
					array = jsonObject.getJSONArray("appraise_list");
					for(int i = 0 ; i < array.length() ; i ++){
						JSONObject jo = array.getJSONObject(i);
						GPAppraise gpa = new GPAppraise(jo);
						this.appraiseList.add(gpa);
					}
				}
				if(jsonObject.has("nutrition_component_list")){
					array = jsonObject.getJSONArray("nutrition_component_list");
					for(int i = 0 ; i < array.length() ; i ++){
						JSONObject jo = array.getJSONObject(i);
						GPNutritionComponent gnc = new GPNutritionComponent(jo);
						this.nutritionComponentList.add(gnc);
					}
				}
			}
		}catch(JSONException e2){
			// The error is only printed, so the caller cannot tell that parsing stopped early.
			e2.printStackTrace();
		}
	}

	/**
	 * @return the gift_package_detail_picture_600_x
	 */
	public String getGift_package_detail_picture_600_x() {
		return gift_package_detail_picture_600_x;
	}

	public String getGift_package_id() {
		return gift_package_id;
	}

	public String getPic_600_280() {
		return pic_600_280;
	}

	/**
	 * This setter and the next one are the only ways to replace a field after construction; every
	 * other field is fixed by the constructor.
	 */
	public void setPic_600_280(String pic_600_280) {
		this.pic_600_280 = pic_600_280;
	}

	public String getPic_600_280_floating_layer() {
		return pic_600_280_floating_layer;
	}

	public void setPic_600_280_floating_layer(String pic_600_280_floating_layer) {
		this.pic_600_280_floating_layer = pic_600_280_floating_layer;
	}

	public String getGift_package_name() {
		return gift_package_name;
	}

	public String getGift_package_detail_picture_1100_370() {
		return gift_package_detail_picture_1100_370;
	}

	public String getGift_package_cover_860_500() {
		return gift_package_cover_860_500;
	}

	public String getGift_package_detail_picture_860_x() {
		return gift_package_detail_picture_860_x;
	}

	public List<GPGiftPackagePrototype> getGpGiftPackagePrototypeList() {
		return gpGiftPackagePrototypeList;
	}

	public List<GPDishesPackage> getDishesPackageList() {
		return dishesPackageList;
	}

	public List<GPGoods> getGoodsList() {
		return goodsList;
	}

	public List<GPAppraise> getAppraiseList() {
		return appraiseList;
	}

	public List<GPNutritionComponent> getNutritionComponentList() {
		return nutritionComponentList;
	}
	
	public String getFreight() {
		return freight;
	}

	public String getGift_package_price() {
		return gift_package_price;
	}

	public String getCalorie() {
		return calorie;
	}
	
	public String getUse_quantity() {
		return use_quantity;
	}

	public String getSurplus_quantity() {
		return surplus_quantity;
	}

	public String getAvg_appraise_score() {
		return avg_appraise_score;
	}
	
}
