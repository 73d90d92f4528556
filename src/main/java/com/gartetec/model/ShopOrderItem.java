/*
 * Holds one goods line, as found in an order or in a merchant's goods list, parsed field by field
 * from a JSONObject. Text fields come through getString and stay null when absent. The selection
 * flag, valuation type and item status come through getInt, so when absent they are false or 0
 * rather than null. The class is Serializable, while ShopOrder and ShopOrderBusiness, which hold
 * lists of it, are not.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城 订单项
 */
public class ShopOrderItem implements Serializable {
    private static final long serialVersionUID = 5524792119691021372L;
    /**
     * Price and score fields are kept as strings as received; nothing here parses or compares
     * them.
     */
    private String real_price;//实际单价
    private String goods_type;//商品类型
    private String real_score;//实际单品积分
    private String order_item_id;//订单项id
    private String goods_id;//商品id
    private String name;//名称

    public String getOrder_item_id() {
        return order_item_id;
    }


    private String pic_200_200;//图片地址200_200
    private String price;//原始价格
    private String member_price;//会员价格
    private String gold_price;//金卡会员价格
    private String gold_score;//金卡会员销售积分
    private String des;//描述
    private String quantity;//数量
    /**
     * True only when the JSON value is exactly 1; 0, 2 or any other number gives false.
     */
    private boolean is_selected;//是否被选中
    private int valuation_type;//评价类型
    /**
     * Codes follow ShopOrderItemStatusEnum (0 to 4). A missing key leaves 0, which is the same
     * code as TRADE_ING, so an absent status cannot be told apart from an item still in trade.
     */
    private int order_item_status;//订单项状态


    /**
     * Returns the same value as getOrder_item_id.
     */
    public String orderItemAppraise() {
        return order_item_id;
    }


    /**
     * Any JSONException, for example from getInt on a non-numeric value, is not caught. It escapes
     * to the caller, and for ShopOrder and ShopOrderBusiness it ends their construction too.
     */
    public ShopOrderItem(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("real_price")) {//实际单价
            this.real_price = jsonObject.getString("real_price");
        }
        if (jsonObject.has("goods_type")) {//商品类型
            this.goods_type = jsonObject.getString("goods_type");
        }
        if (jsonObject.has("real_score")) {//实际单品积分
            this.real_score = jsonObject.getString("real_score");
        }
        if (jsonObject.has("goods_id")) {//商品id
            this.goods_id = jsonObject.getString("goods_id");
        }
        if (jsonObject.has("name")) {//名称
            this.name = jsonObject.getString("name");
        }
        if (jsonObject.has("pic_200_200")) {//图片地址200_200
            this.pic_200_200 = jsonObject.getString("pic_200_200");
        }
        if (jsonObject.has("price")) {//原始价格
            this.price = jsonObject.getString("price");
        }
        if (jsonObject.has("member_price")) {//会员价格
            this.member_price = jsonObject.getString("member_price");
        }
        if (jsonObject.has("gold_price")) {//金卡会员价格
            this.gold_price = jsonObject.getString("gold_price");
        }
        if (jsonObject.has("gold_score")) {//金卡会员销售积分
            this.gold_score = jsonObject.getString("gold_score");
        }
        if (jsonObject.has("des")) {//描述
            this.des = jsonObject.getString("des");
        }
        if (jsonObject.has("quantity")) {//数量
            this.quantity = jsonObject.getString("quantity");
        }
        if (jsonObject.has("is_selected")) {//是否被选中
            this.is_selected = jsonObject.getInt("is_selected") == 1;
        }
        if (jsonObject.has("valuation_type")) {//评价类型
            this.valuation_type = jsonObject.getInt("valuation_type");
        }
        if (jsonObject.has("order_item_status")) {//订单项状态,0交易中,1交易成功,2退款中,3退款成功,4用户取消退款
            this.order_item_status = jsonObject.getInt("order_item_status");
        }
        if (jsonObject.has("order_item_id")) {//订单项id
            this.order_item_id = jsonObject.getString("order_item_id");
        }
    }

    public String getGoods_type() {
        return goods_type;
    }

    public int getOrder_item_status() {
        return order_item_status;
    }

    public String getReal_price() {
        return real_price;
    }

    public String getReal_score() {
        return real_score;
    }

    public int getValuation_type() {
        return valuation_type;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getPic_200_200() {
        return pic_200_200;
    }

    public String getPrice() {
        return price;
    }

    public String getMember_price() {
        return member_price;
    }

    public String getGold_price() {
        return gold_price;
    }

    public String getGold_score() {
        return gold_score;
    }

    public String getDes() {
        return des;
    }
}
