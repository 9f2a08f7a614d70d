/*
 * Common Serializable parent that lets Meal and Problem be serialized.
 */
package com.app.stegvis.models;

import java.io.Serializable;

public class BaseModel implements Serializable
{
	public BaseModel()
	{

	}
}
