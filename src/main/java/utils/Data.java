/*
 * Constants shared through an interface: service base URL and host, sub-URLs that also serve as
 * request ids, intent extra keys, user-facing messages, HTTP method and header names, and numeric
 * status codes found in server replies. HttpRequestAPI joins kBase_url with a sub-URL to build
 * each request URL. The response handlers compare apiStringID with the same sub-URL constants to
 * tell replies apart.
 */
package utils;

import android.app.AlertDialog;

public interface Data {

    /**
     * Read once, when the interface is initialised: the canteen.base_url system property wins,
     * otherwise the default is used. A sub-URL is appended directly with no separator added, so
     * each sub-URL has to start with a slash.
     */
    public static final String kBase_url                                       = System.getProperty("canteen.base_url", "http://service.example/webservices");
    /**
     * Sent as the Host header on POST requests, set separately from the host inside kBase_url.
     */
    public static final String kWebServices_host                                = "service.example";
    

	public static final String kLogoutSubURL                                   = "";
	public static final String kSearchPromotionsSubURL                         = "/product/searchpromotions";
	public static final String kAllPromotionsSubURL                            = "/product/getpromotions";
	public static final String kLoginSubURL                                    = "/user/authenticate";
	public static final String kGetPromotionDetailSubURL                       = "/product/getPromotionDetail";
	public static final String kSendPromotionMailSubURL                        = "/product/sendPromotionMail";
	/**
	 * SettingsFragment uses these two values to tell an update reply from a status query reply, so
	 * they must stay distinct.
	 */
	public static final String kPushStatusUpdateSubURL                         = "/settings/PushStatusUpdate";
	public static final String kGetPushStatusSubURL                            = "/settings/getPushStatus";

	
	public static final String kSelectedPromotionIndex                         = "selectedPromotionIndex";
	
	public static final String kSendEmailPromotionIndex                        = "sendEmailPromotionIndex";
	/**
	 * Intent extra keys; the sending and receiving screens must use the same strings.
	 */
	public static final String kPromotionIDPutExtra                            = "promotionID";
	public static final String kPushNotificationMessagePutExtra                = "pushNotificationMessage";
	public static final String kIsMorePromotionAvailablePutExtra               = "isDataAvailable";
	public static final String kIsLoadWithPushPutExtra                         = "isLoadWithPush"; 
	public static final String kEmpty                                          = "";
	
	//message when no internet connection
	public static final String kMessageNoNetworkConnection                     = "The Internet connection appears to be offline. Pleace check your network connection.";
	
	public static final	String kEmailSubject                                    = "CanteenVelbeLio Inquiry";
	public static final String kFirstTimeMessageTitle                          = "Swipe Description";
	public static final String kFirstTimeViewMessage                           = "You can swipe left-to-right or right-to-left to view additional promotions.";
	public static final String kMessageTitle                                   = "Notice";

	public static final int kOKCode                                            = 200;
	public static final String kDefaultErrorMessage                            = "Server error, Please try again.";	
	public static final String kPromotionsNotSetOrEmptyMessage                 = "Promotion fields are empty.";
	/**
	 * Shares the value 300 with kFieldsNotSet, so a status code of 300 matches both constants
	 * wherever both are checked.
	 */
	public static final int kPromotionsNotSetOrEmpty                           = 300;
	public static final String kPasswordEmpty                                  = "Please enter Password.";
	public static final String kUserNameEmpty                                  = "Please enter FISH ID.";
	public static final String kLoginFailed_Message                            = "Incorrect User Name or Password. Please try again.";
	public static final String kLoginFailed_Title                              = "Incorrect Login.";
	public static final int kLoginFailed                                       = 9;
	
	public static final String kNoAccessToVelbeLioMessage                  = "Sorry, you do not have access to the Mobile Direct System.";
	public static final int kNoAccessToVelbeLio                            = 8;
	
	public static final String kPromotionsEmpty                                = "Currently, there are no promotions.";
	public static final int kPromotionsArrayEmpty                              = 29;
	public static final String kPromotionsFailedMessage                        = "Please try again.";
	public static final int kPromotionsFailed                                  = 39;
	public static final int kGeneralErrorCode                                  = -1;
	public static final int kSessionAlreadyDestroyed                           = 101;
	public static final String kSessionDestroyedMessage                        = "Your session has expired. Please login again.";
	public static final String kEmailToFieldEmpty                              = "Add at least one recipient.";
	public static final String kEmailSubjectEmpty                              = "There is no text in the message subject.";

	public static final String kSendingSuccessfullyMessage                     = "email sent successfully";
	public static final String kSendingFailedMessage                           = "Sending failed. Please try again";	
			
	//contact email address
	public static final String kContactUsEmail                                 = "contact@mail.example";
    	
	
	public static final int kDefaultIntID                                     = -1;
	
	/**
	 * HttpRequestAPI sends a GET only when the method equals kGET_Method exactly; any other
	 * string, including kPOST_Method, takes the POST path.
	 */
	public static final String kGET_Method                                     = "GET";
	public static final String kPOST_Method                                    = "POST";
	
	
	/**
	 * Content-Type header value set on each POST; the body itself is built as a UTF-8 JSON entity.
	 */
	public static final String kContent_type                                   = "application/json; charset=utf-8";
	public static final String kContentLength                                  = "145";
		
	/**
	 * Header name under which the stored session id is sent with each POST.
	 */
	public static final String kSession_id                                     = "Session-ID";
	
	/**
	 * Copies of AlertDialog's positive and negative button constants.
	 */
	public static final int kPositive_Button                                   = AlertDialog.BUTTON_POSITIVE;
	public static final int kNegative_Button                                   = AlertDialog.BUTTON_NEGATIVE;
	public static final int kPromotionRowHeight                                = 102;
	
	public static final String kPushNotification_AllowMessageTitle             = "Push Notifications";
	public static final String kPushNotification_AllowMessage                  = "\"VelbeLio\" Would like to send you Push Notifications. Notifications may include alerts, sounds and icon badges.";
	public static final String kPushCategoryNewPromotion                       = "New_Promotion";
	public static final String kPushCategoryCustomMessage                      = "Custom_message";
	public static final String kPushCategoryFailedEmails                       = "Failed_Emails";
	/**
	 * Header names, paired with kWebServices_host and kContent_type when a POST is built.
	 */
	public static final String kHost                                           = "Host";
	public static final String kContentType_string                             = "Content-Type";
	public static final String kContentLength_string                           = "Content-Length";
	/**
	 * Shown by SettingsFragment for a kFieldsNotSet update reply, and by ServerUtilities for every
	 * outcome other than on or off.
	 */
	public static final String kPushStatusNoDeviceRegisteredMessage            = "Mobile Direct is not register for push notifications.";
	public static final String kErrorInGetPushStatus                           = "Unable to query push status, please try again?";
	/**
	 * Push codes as SettingsFragment and ServerUtilities read them: kPushStatusOn and
	 * kPushStatusOff are the successful answers, while kPushStatusUpdateFailed, kFieldsNotSet and
	 * kNoDeviceGetState all lead to push being shown as off.
	 */
	public static final int kPushStatusOn                                      = 40;
	public static final int kPushStatusOff                                     = 41;
    public static final int kPushStatusUpdateFailed                            = 48;
    public static final int kFieldsNotSet                                      = 300;
    public static final int kNoDeviceGetState                                  = 49;
	public static final int kPromotionPageLimit                                = 10;
	public static final String kDeviceType                                     = "ANDROID";

}
