/*
 * Application subclass holding the full promotions list in memory for the process; the setter
 * stores the given list reference itself, and the getter returns null until the list is first set.
 */
package utils;

import Entities.MDPromotion;

import android.app.Application;

import java.util.ArrayList;

public class MDApplication extends Application {

	ArrayList<MDPromotion> fullPromotionsArray;

	public ArrayList<MDPromotion> getFullPromotionsArray()
	{
		return fullPromotionsArray;
	}
	
	public void setFullPromotionsArray(ArrayList<MDPromotion> fullPromotionsArray)
	{
		this.fullPromotionsArray = fullPromotionsArray;
	}

}
