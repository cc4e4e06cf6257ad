/*
 * Holds a text label with left and right integer values.
 */
package com.calredex.playit.videoplayer.models;

public class Crop 
{
	public String dText;
	public int dLeft;
    public  int dRight;

	/**
	 * Stores the values as given; nothing checks that left is not greater than right or that text
	 * is non-null.
	 */
	public Crop(String text,int left, int right) 
	{
		super();
		this.dText = text;
		this.dLeft = left;
        this.dRight=right;

	}
	public int getLeft()
	{
		return dLeft;
	}
	public void setLeft(int left) 
	{
		this.dLeft = left;
	}

    public int getRight()
    {
        return dRight;
    }
    public void setRight(int right)
    {
        this.dRight = right;
    }
    public String getText()
    {
        return dText;
    }
    public void setText(String text)
    {
        this.dText = text;
    }


}
