/*
 * Plain holder that ties a photo's name and path to a mood id. Each setter stores its argument as
 * given and every field is null until set; unlike the neighbouring beans it is not Serializable.
 */
package com.elvomex.cylingclub.model;

public class MoodPhoto {
	/**MOOD_ID	运动心情id	string
	MOOD_PHOTO_NAME	照片名字	string
	MOOD_PHOTO_PATH	照片路劲	string
	*/
	
	private String moodId,moodPhotoName,moodPhotoPath;

	

	public String getMoodId() {
		return moodId;
	}

	public void setMoodId(String moodId) {
		this.moodId = moodId;
	}

	public String getMoodPhotoName() {
		return moodPhotoName;
	}

	public void setMoodPhotoName(String moodPhotoName) {
		this.moodPhotoName = moodPhotoName;
	}

	public String getMoodPhotoPath() {
		return moodPhotoPath;
	}

	public void setMoodPhotoPath(String moodPhotoPath) {
		this.moodPhotoPath = moodPhotoPath;
	}

}
