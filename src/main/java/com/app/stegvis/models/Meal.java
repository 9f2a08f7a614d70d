/*
 * Holds one meal log entry and turns its stored meal name and mood into localized text. Both
 * values may be stored either as a numeric index or as a text key. getMealName and getEatingMoode
 * parse the number or look the text up in the Constants arrays, then read the matching entry of a
 * string-array resource. The raw values stay untouched, and they are what the copy constructor
 * carries over.
 */
package com.app.stegvis.models;

import android.content.Context;

import com.app.stegvis.R;
import com.app.stegvis.commans.Constants;

public class Meal extends BaseModel {

	/**
	 * These are the log kinds stored in type, with values running from 0 to 4 in this order.
	 */
	public static final int LOG_TYPE_NORMAL = 0;
	public static final int LOG_TYPE_OK = LOG_TYPE_NORMAL + 1;
	public static final int LOG_TYPE_NOT_OK = LOG_TYPE_NORMAL + 2;
	public static final int LOG_TYPE_UN_PLANED = LOG_TYPE_NORMAL + 3;
	public static final int LOG_TYPE_ACTIVITY = LOG_TYPE_NORMAL + 4;


	private long mealId;
	private long logId;
	private String mealName;
	private String date;
	private String startTime;
	private String endTime;
	private String eatTime;
	private String comment;
	private String imagePath;
	private String eatingMoode;
	private int smiliImageResourceId;
	private int type;//one of the LOG_TYPE_ constants

	public Meal()
	{

	}

	/**
	 * Copies every field, taking the raw name and mood so that the copy converts them the same
	 * way.
	 */
	public Meal(Meal model)
	{
		this.mealId = model.getMealId();
		this.logId = model.getLogId();
		this.mealName = model.getUnConvertedMealName();
		this.date = model.getDate();
		this.startTime = model.getStartTime();
		this.endTime = model.getEndTime();
		this.eatTime = model.getEatTime();
		this.comment = model.getComment();
		this.eatingMoode = model.getEatingMoodeUnconverted();
		this.smiliImageResourceId = model.getSmiliImageResourceId();
		this.type = model.getType();
		this.imagePath = model.getImagePath();
	}

	@Override
	public boolean equals(Object o)
	{
		// Two meals are equal when their mealId matches, and all other fields are ignored.
		return this.mealId == ((Meal) o).mealId;
	}

	public long getMealId() {
		return mealId;
	}

	public void setMealId(long mealId) {
		this.mealId = mealId;
	}

	public long getLogId() {
		return logId;
	}

	public void setLogId(long logId) {
		this.logId = logId;
	}

	public String getUnConvertedMealName() {
		return mealName;
	}

	/**
	 * A numeric name is used directly as the index. A text name is found case-insensitively in
	 * Constants.mealNamesArray, and its position indexes meal_name_array.
	 */
	public String getMealName(Context context) {

		int mealCode;
		try {
			mealCode = Integer.parseInt(mealName);
		}
		catch (NumberFormatException e) {
			// parseInt also throws on null, so a missing name lands here and is returned as null.
			if (mealName == null) {
				return mealName;
			}

			int position = 0;
			// A name that matches no entry keeps index 0 and so shows the first meal name.
			mealCode = 0;
			for (String meal : Constants.mealNamesArray) {
				if (meal.equalsIgnoreCase(mealName)) {
					mealCode = position;
					break;
				}
				position++;
			}
		}

		return context.getResources().getStringArray(R.array.meal_name_array)[mealCode];
	}

	public void setMealName(String mealName) {
		this.mealName = mealName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEatTime() {
		return eatTime;
	}

	public void setEatTime(String eatTime) {
		this.eatTime = eatTime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getEatingMoodeUnconverted() {
		return eatingMoode;
	}

	/**
	 * Mood and eating-choice codes share one range: moods come first, and eating choices follow
	 * them, offset by the mood count.
	 */
	public String getEatingMoode(Context context) {

		Integer eatingMoodCode;
		try {
			eatingMoodCode = Integer.valueOf(eatingMoode);
		}
		catch (NumberFormatException e) {
			if (eatingMoode == null) {
				return eatingMoode;
			}

			int position = 0;
			eatingMoodCode = null;
			for (String moode : Constants.moodsArray) {
				if (moode.equalsIgnoreCase(eatingMoode)) {
					eatingMoodCode = position;
					break;
				}
				position++;
			}

			if (eatingMoodCode == null) {
				position = 0;
				for (String eatingChoice : Constants.eatingChoicesArray) {
					if (eatingChoice.equalsIgnoreCase(eatingMoode)) {
						// For example, with five moods the second eating choice gets code 1 + 5 =
						// 6.
						eatingMoodCode = position + Constants.moodsArray.length;
						break;
					}
					position++;
				}
			}

			if (eatingMoodCode == null) {
				// Text found in neither array is shown as stored.
				return eatingMoode;
			}
		}

		String[] choices = context.getResources().getStringArray(R.array.moods_array);
		// Codes past the end of the mood resource are looked up in eating_choices instead, so code
		// 6 with five moods becomes index 1.
		if (eatingMoodCode >= choices.length) {
			eatingMoodCode = eatingMoodCode - choices.length;
			choices = context.getResources().getStringArray(R.array.eating_choices);
		}

		return choices[eatingMoodCode];
	}

	public void setEatingMoode(String eatingMoode) {
		this.eatingMoode = eatingMoode;
	}

	public int getSmiliImageResourceId() {
		return smiliImageResourceId;
	}

	public void setSmiliImageResourceId(int smiliImageResourceId) {
		this.smiliImageResourceId = smiliImageResourceId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
