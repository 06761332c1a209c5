/*
 * Callback through which the promotions loader hands back each successful page response.
 */
package com.velbelio.canteen.Adapter;

import Entities.MDResponse;

public interface MDFinishLoadPromotions
{
	 public void didPromotionsLoadFinished(MDResponse responseObject);
	
}
