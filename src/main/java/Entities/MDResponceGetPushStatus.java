/*
 * Push-status response carrying only the fields inherited from MDResponse.
 */
package Entities;

public class MDResponceGetPushStatus  extends MDResponse {

	public MDResponceGetPushStatus() {
		
		super();
		
	}
}
