/*
 * Holds the result of one service call; statusCode defaults to -1 and each text field to empty.
 */
package Entities;

public class MDResponse {

	public boolean isAnError;
	public String error;
	public int statusCode;
	public String apiStringID;

	public MDResponse() {
		
		super();
		this.isAnError = false;
		this.error = "";
		this.statusCode = -1;
		this.apiStringID = "";
		
	}
	
}
