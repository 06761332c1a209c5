/*
 * Adds session and user identifiers, both empty by default, to the base result.
 */
package Entities;

public class MDResponseLogin extends MDResponse {
	
	public String sessionID;
	public String userID;

	public MDResponseLogin() {
		
		super();
		this.sessionID = "";
		this.userID = "";
		
	}
	
}
