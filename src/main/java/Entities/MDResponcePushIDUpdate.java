/*
 * Response to a push ID update; it adds nothing beyond MDResponse.
 */
package Entities;

public class MDResponcePushIDUpdate extends MDResponse {
	
	public MDResponcePushIDUpdate() {
		
		super();
		
	}
	
}
