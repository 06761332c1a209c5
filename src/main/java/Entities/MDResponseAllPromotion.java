/*
 * Response for a set of promotions: a promotion list, null until set, and an isLastPage flag that
 * starts false, on top of the MDResponse fields.
 */
package Entities;

import java.util.ArrayList;

public class MDResponseAllPromotion extends MDResponse {
	
	public boolean isLastPage;
	public ArrayList<MDPromotion> promotionsArray;
	
	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	public ArrayList<MDPromotion> getPromotionsArray() {
		return promotionsArray;
	}

	public void setPromotionsArray(ArrayList<MDPromotion> promotionsArray) {
		this.promotionsArray = promotionsArray;
	}

	public MDResponseAllPromotion() {
		
		super();
		this.isLastPage = false;
		this.promotionsArray = null;
		
	}
	
}
