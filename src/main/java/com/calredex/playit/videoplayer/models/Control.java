/*
 * Pairs an integer id with a name; both are set in the constructor and can be replaced through the
 * setters.
 */
package com.calredex.playit.videoplayer.models;

public class Control 
{

   	public int dId;        
	public String dName;

	public Control(int id, String name) 
	{
		super();
		this.dId = id;
		this.dName = name;

	}
	public int getId() 
	{
		return dId;
	}
	public void setId(int id) {
		this.dId = id;
	}
	public String getName() {
		return dName;
	}
	public void setName(String name) {
		this.dName = name;
	}

	


}
