/*
 * Pairs an integer filter id with a name; both come from the constructor and can be replaced
 * through the setters.
 */
package com.calredex.playit.videoplayer.models;

public class Filter 
{

	public int dImgFilterID ;
	public String dFilterName ;

	public Filter(int imgfilterid, String filtername) 
	{
		dImgFilterID = imgfilterid;
		dFilterName = filtername;
	}
	
	public String getFilterName()
	{
		return dFilterName;
	}

	public void setFilterName(String filterName) 
	{
		dFilterName = filterName;
	}

	public int getImgFilterID()
	{
		return dImgFilterID;
	}

	public void setImgFilterID(int imgFilterID) 
	{
		dImgFilterID = imgFilterID;
	}
}
