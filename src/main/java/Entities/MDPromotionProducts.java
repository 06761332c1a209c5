/*
 * Holds one product name from a promotion's JSON record; initWithJsonObject keeps the empty
 * default when the key is missing or JSON null.
 */
package Entities;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Common;

/**
 * One entry of a promotion's "AllProductDetails" array.
 */
public class MDPromotionProducts {
	
	public String productName;

	public MDPromotionProducts() {
		
		super();
		this.productName = "";
		
	}
	
	public void initWithJsonObject(JSONObject record) throws JSONException{
	
		this.productName = (String) Common.jsonValidatedValue(record, "productName", "");
	}
}
