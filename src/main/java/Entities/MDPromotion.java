/*
 * Holds one promotion record and fills itself from a JSON object: initWithJsonObject copies the
 * text and flag fields, parses the two date strings with a fixed English month-day-year pattern,
 * and builds one MDPromotionProducts per element of the record's product array. The no-argument
 * constructor leaves every text field empty, the flag false, and the dates and product list null
 * until that call runs. Setters store values as given, while the text getters trim on every read.
 */
package Entities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Common;

public class MDPromotion {
	
	public String promotionID;
	public String promotionName;
	public String thumbImageLink;
	public String productImage;
	public String description;
	public String email;
	public boolean activePromotion;
	public Date startDate;
	public Date endDate;
	/**
	 * Null until initWithJsonObject runs; after that it is a fresh list in the same order as the
	 * JSON product array.
	 */
	public ArrayList<MDPromotionProducts> productsArrayList;
	
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public ArrayList<MDPromotionProducts> getProductsArrayList() {
		return productsArrayList;
	}

	public void setProductsArrayList(
			ArrayList<MDPromotionProducts> productsArrayList) {
		this.productsArrayList = productsArrayList;
	}

	/**
	 * Trims only on read, so a value set with surrounding spaces is still stored with them; the
	 * other text getters work the same way.
	 */
	public String getPromotionID() {
		return promotionID.trim();
	}

	public void setPromotionID(String promotionID) {
		this.promotionID = promotionID;
	}

	public String getPromotionName() {
		return promotionName.trim();
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public String getThumbImageLink() {
		return thumbImageLink.trim();
	}

	public void setThumbImageLink(String thumbImageLink) {
		this.thumbImageLink = thumbImageLink;
	}

	public String getProductImage() {
		return productImage.trim();
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getDescription() {
		return description.trim();
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmail() {
		return email.trim();
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public boolean isActivePromotion() {
		return activePromotion;
	}

	public void setActivePromotion(boolean activePromotion) {
		this.activePromotion = activePromotion;
	}

	public MDPromotion() {
		
		super();
		this.promotionID = "";
		this.promotionName = "";
		this.thumbImageLink = "";
		this.productImage = "";
		this.description = "";
		this.email = "";
		this.activePromotion = false;
		this.startDate = null;
		this.endDate = null;
		this.productsArrayList = null;
		
	}
	
	/**
	 * Rebuilds this object from record. If AllProductDetails is missing or not an array,
	 * getJSONArray throws JSONException after the scalar fields and dates have already been
	 * overwritten.
	 */
	public void initWithJsonObject(JSONObject record) throws JSONException{
	
		this.promotionID = (String) Common.jsonValidatedValue(record, "promotionID", "");
		this.promotionName = (String) Common.jsonValidatedValue(record, "promotionName", "");
		this.thumbImageLink = (String) Common.jsonValidatedValue(record, "thumbImageLink", "");
		this.productImage = (String) Common.jsonValidatedValue(record, "productImage", "");
		this.description = (String) Common.jsonValidatedValue(record, "description", "");
		this.email = (String) Common.jsonValidatedValue(record, "email", "");
		// The cast assumes a Boolean comes back; a value of any other type throws
		// ClassCastException.
		this.activePromotion = (Boolean) Common.jsonValidatedValue(record, "activePromotion", false);
		
		String stringStartDate = (String) Common.jsonValidatedValue(record, "startDate", "");
        String stringEndDate = (String) Common.jsonValidatedValue(record, "endDate", "");
		
		// Expects an abbreviated month name, a two-digit day, a comma and a four-digit year.
		// Locale.ENGLISH keeps month names independent of the device language.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
		
		// A failed parse only prints the stack trace. If the start string fails, neither date
		// changes. If only the end string fails, startDate takes the new value and endDate keeps
		// its previous one, which is null on a fresh object.
		try 
		{
			this.startDate = dateFormat.parse(stringStartDate);
			this.endDate = dateFormat.parse(stringEndDate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		// A new list replaces any earlier one, so a second call does not append to the previous
		// products.
		this.productsArrayList = new ArrayList<MDPromotionProducts>();
		JSONObject jsonProduct = null;

		JSONArray jsonPromotionProductArray = record.getJSONArray("AllProductDetails");
		
		for(int i=0 ; i < jsonPromotionProductArray.length(); i++) {
			
			jsonProduct = jsonPromotionProductArray.getJSONObject(i);

			MDPromotionProducts product = new MDPromotionProducts();
			product.initWithJsonObject(jsonProduct);
			
			this.productsArrayList.add(product);
		}
	}
}
