/*
 * Response to a promotion mail request, with only the MDResponse fields.
 */
package Entities;

public class MDResponseSendPromotionMail extends MDResponse {
	
	public MDResponseSendPromotionMail() {
		
		super();
		
	}
	
}
