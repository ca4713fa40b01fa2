package com.Utility.Calllog;

import java.util.ArrayList;

import com.TalraTec.GlobalConfiguration;

/**
 * The items the call log list shows, taken from GlobalConfiguration.ItemsCallloglist by LoadModel.
 */
public class CalllogListModel
{
	private static CalllogListModel iInstance;

	public ArrayList<CalllogListItem> Items = new ArrayList<CalllogListItem>();

	public static CalllogListModel getInstance()
	{
		if(iInstance == null)
		{
			iInstance = new CalllogListModel();
		}
		return iInstance;
	}

	@SuppressWarnings("unchecked")
	public void LoadModel()
	{
		Items = new ArrayList<CalllogListItem>(GlobalConfiguration.ItemsCallloglist);
	}

	/**
	 * id is a zero-based index into Items.
	 */
	public CalllogListItem GetbyId(int id)
	{
		return Items.get(id);
	}
}
