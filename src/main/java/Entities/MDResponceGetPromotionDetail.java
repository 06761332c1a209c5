/*
 * Response type for a promotion-detail request; it adds a promotion list, null until set, to the
 * inherited MDResponse fields.
 */
package Entities;

import java.util.ArrayList;

public class MDResponceGetPromotionDetail extends MDResponse {
	
	public ArrayList<MDPromotion> promotionsArray;
	
	public ArrayList<MDPromotion> getPromotionsArray() {
		return promotionsArray;
	}

	public void setPromotionsArray(ArrayList<MDPromotion> promotionsArray) {
		this.promotionsArray = promotionsArray;
	}

	public MDResponceGetPromotionDetail() {
		
		super();
		this.promotionsArray = null;
		
	}
	
}
