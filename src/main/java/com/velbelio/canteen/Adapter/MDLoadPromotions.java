/*
 * Keeps one shared paged loader for promotions. initInstance creates it and the list it fills,
 * loadPromotios requests the current page, and the HTTP callbacks append the results to that list,
 * which the application object also holds, before passing the response to the listener. Paging
 * state lives in public static fields that the promotions screen reads and changes: the current
 * page, the loading flag, and whether more pages exist. The caller therefore advances currentPage
 * and sets isLoading before calling loadPromotios.
 */
package com.velbelio.canteen.Adapter;

import APIs.MDAPIAllPromotions;

import Entities.MDPromotion;
import Entities.MDResponse;
import Entities.MDResponseAllPromotion;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import utils.AppDataModel;
import utils.Data;
import utils.HttpRequestHandlerEvents;
import utils.MDApplication;

public class MDLoadPromotions implements HttpRequestHandlerEvents
{
	private static MDLoadPromotions instance = null;

	public static boolean isLoading = false;
	public static int currentPage = 1;
	public static int statusCode;
	public static Context context;
	public static MDApplication mdApplication;
	public static ArrayList<MDPromotion> backupPromotionsArray;
	public static MDFinishLoadPromotions events;

	public static boolean isDataAvailable = true;

	private MDLoadPromotions()
	{
	};

	/**
	 * The context and listener are replaced on every call, but the list and application reference
	 * are set only on the first call, so later callers share the same list.
	 */
	public static MDLoadPromotions initInstance(
			Context appContext, Activity activity, MDFinishLoadPromotions eventListener)
	{

		context = appContext;
		events = eventListener;
		if (instance == null)
		{
			backupPromotionsArray = new ArrayList<MDPromotion>();

			mdApplication = (MDApplication) activity.getApplication();
			mdApplication.setFullPromotionsArray(backupPromotionsArray);

			instance = new MDLoadPromotions();
		}

		return instance;
	}

	public static MDLoadPromotions getInstance()
	{
		return instance;
	}

	public void customSingletonMethod()
	{

	}

	public void loadPromotios()
	{
		MDAPIAllPromotions allPromotions = new MDAPIAllPromotions();
		allPromotions.allPromotionsHttpRequest(context, this, AppDataModel
				.instance().getUserID(context), Data.kPromotionPageLimit, currentPage,
				"");

	}

	@Override
	public void didFinishedHttpRequestWithError(MDResponse r)
	{

		isLoading = false;
		// Steps back the page number the caller advanced before the request, so the next scroll
		// asks for the same page again; the listener is not told of the error.
		currentPage = currentPage - 1;
	}

	@Override
	public void didFinishedHttpRequest(MDResponse r)
	{
	
		isLoading = false;

		MDResponseAllPromotion rs = (MDResponseAllPromotion) r;
		statusCode = rs.statusCode;

		if (rs.statusCode == Data.kOKCode)
		{
			if (rs.promotionsArray != null)
			{

				// Appends rather than replaces, so page 2 follows page 1 in the same list; the
				// caller clears the list before reloading page 1.
				backupPromotionsArray.addAll(rs.promotionsArray);

				mdApplication.setFullPromotionsArray(backupPromotionsArray);

				// A last page sets this false, which stops the promotions screen from asking for
				// more.
				isDataAvailable = (rs.isLastPage) ? false : true;

			}

		}

		// Reached for every successful callback whatever the status code, so the listener handles
		// non-OK codes itself.
		events.didPromotionsLoadFinished(r);
	}

}
