/*
 * Feeds a ListView one row per product, each row a single TextView showing the product's name. The
 * constructor keeps a reference to the given list, not a copy, so later changes to that list
 * appear once the adapter is notified.
 */
package com.velbelio.canteen.Adapter;

import Entities.MDPromotionProducts;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.canteen.R;

import java.util.ArrayList;

/**
 * Shows the products of one promotion, one row each.
 */
public class PromotionProductListAdapter extends BaseAdapter
{
	Context context;

	public ArrayList<MDPromotionProducts> productArrayList;

	public PromotionProductListAdapter(Context context,
			Fragment fragment, ArrayList<MDPromotionProducts> products)
	{
		this.context = context;
		this.productArrayList = products;
	}

	@Override
	public int getCount()
	{
		return productArrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return productArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an item's id shifts whenever the list's order or size
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as is; only a new row is inflated, with attachToRoot false
		// because the ListView adds the row itself.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_promotion_product_list_row, parent, false);
		}

		((TextView) convertView).setText(((MDPromotionProducts) getItem(position)).productName);

		return convertView;
	}
}
