package com.Utility.Calllog;

/**
 * One row of the call log list: the slot index it came from, the name, number and date of the
 * entry, and identifier 1 for a finished call or 0 for a dialled one.
 */
public class CalllogListItem
{
	public int id;
	public String name;
	public String mobilenumber;
	public String date;
	public int identifier;

	public CalllogListItem(int id, String name, String mobilenumber, String date, int identifier)
	{
		this.id = id;
		this.name = name;
		this.mobilenumber = mobilenumber;
		this.date = date;
		this.identifier = identifier;
	}
}
