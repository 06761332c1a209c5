/*
 * Process-wide accessor for values kept in one private SharedPreferences file: credentials,
 * session and user ids, device token, and the push and stay-logged-in flags. Each getter and
 * setter reopens the file from the Context passed in, so the object holds no state besides the
 * singleton reference. Every setter calls commit, which writes synchronously before returning.
 */
package utils;

import android.content.Context;

public class AppDataModel {
	
	private static AppDataModel appDataModel = null;
	
	private static final String FishIDKey       = "FishID";
	private static final String PasswordKey     = "Password";
	private static final String IsLoggedInKey   = "IsLoggedIn";
	private static final String SessionIDKey    = "SessionID";
	private static final String UserIDKey       = "UserID";
	/**
	 * Name of the single preferences file used by every accessor below.
	 */
	private static final String canteenSharedFerences = "canteenSharedFerences";
    private static final String DeviceTokenKey  = "DeviceToken";
    private static final String IsPushStatusKey = "isPushStatus";
	private static final String IsStayLoggedInKey = "IsStayLoggedIn";


	/**
	 * Creates the instance on the first call and returns the same one afterwards; since it carries
	 * no data, all callers see the same stored values.
	 */
	public static AppDataModel instance() {
	    if (appDataModel == null) {
	    	appDataModel = new AppDataModel();
	    }
	    return appDataModel;
	}

	/**
	 * String getters return an empty string when the key has never been written.
	 */
	public String getFishID( Context context ) {
		return context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).getString( FishIDKey, "" );
	}

	public void setFishID( Context context, String fishID) {
		context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).edit().putString( FishIDKey, fishID ).commit( );
	}	
	
	public String getPassword( Context context ) {
		return  context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).getString( PasswordKey, "" );
	}

	public void setPassword( Context context, String password) {
		context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).edit().putString( PasswordKey, password ).commit( );
	}	
	
	/**
	 * Boolean getters return a boxed value; with nothing stored, each returns false, except
	 * getIsPushStatus.
	 */
	public Boolean getIsLoggedIn( Context context ) {
		return context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).getBoolean( IsLoggedInKey, false );
	}
	
	public void setIsLoggedIn( Context context, boolean isLogin) {
		context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).edit().putBoolean( IsLoggedInKey, isLogin ).commit( );
	}

	public Boolean getIsStayLoggedIn( Context context ) {
		return context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).getBoolean(IsStayLoggedInKey, false );
	}

	public void setIsStayLoggedIn( Context context, boolean isLogin) {
		context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).edit().putBoolean( IsStayLoggedInKey, isLogin ).commit( );
	}

	
	/**
	 * The session id read here is sent as the Session-ID header on every POST made by
	 * HttpRequestAPI.
	 */
	public String getSessionID( Context context ) {
		return context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).getString( SessionIDKey, "" );
	}

	public void setSessionID( Context context, String SessionID ) {
		context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).edit().putString( SessionIDKey, SessionID ).commit( );
	}	
	
	
	public String getUserID( Context context ) {
		return context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).getString( UserIDKey, "" );
	}

	public void setUserID( Context context, String userID ) {
		context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).edit().putString( UserIDKey, userID ).commit( );
	}	
    
	
	public String getDeviceToken( Context context )
	{
		return context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).getString( DeviceTokenKey, "" );
	}

	public void setDeviceToken( Context context, String deviceToken )
	{
		context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).edit().putString( DeviceTokenKey, deviceToken ).commit( );

	}	
	
	
	/**
	 * Defaults to true, so push counts as enabled until something stores false, for example a
	 * failed request in SettingsFragment.
	 */
	public Boolean getIsPushStatus( Context context ) {
		return context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).getBoolean( IsPushStatusKey, true );
	}
	
	/**
	 * Written both by switch taps and by server replies in SettingsFragment; the last write wins.
	 */
	public void setIsPushStatus( Context context, boolean pushStatus) {
		context.getSharedPreferences( canteenSharedFerences, Context.MODE_PRIVATE ).edit().putBoolean( IsPushStatusKey, pushStatus ).commit( );
	}

}
