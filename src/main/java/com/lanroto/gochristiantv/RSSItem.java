/*
 * Holds one feed entry's text fields: title, description, genre, image and video URLs, duration,
 * and a category name and URL. Setters are package-private, so only code in this package fills an
 * item, while getters are public. Every field starts as null until it is set. It implements
 * Serializable so whole items can go through Java serialization.
 */
package com.lanroto.gochristiantv;

import java.io.Serializable;

public class RSSItem implements Serializable {

	/**
	 * A fixed version ID keeps serialized items readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	
	 private String _title = null;
	 private String _description = null;
	 private String _genre = null;
	 private String _imageurl = null;
	 private String _videourl = null;
	 private String _duration = null;
	 
	 /**
	  * The category name and URL can be set but have no getter here.
	  */
	 private String _categoryName = null;
	 private String _categoryURL = null;

	 void setCategoryName(String categoryName) {
		 _categoryName = categoryName;
	 }
	 
	 void setCategoryURL(String categoryURL) {
		 _categoryURL = categoryURL;
	 }
	 
	 void setTitle(String title) {
		 _title = title;
	 }

	 void setDescription(String description) {
		 _description = description;
	 }
	 
	 void setGenre(String genres) {
		 _genre = genres;
	 }

	 void setImageurl(String imageurl) {
		 _imageurl = imageurl;
	 }

	 void setVideourl(String videourl) {
		 _videourl = videourl;
	 }

	 void setDuration(String duration) {
		 _duration = duration;
	 }
	 
	 public String getTitle() {
		return _title;
	 }

	 public String getDescription() {
		return _description;
	 }
	 
	 public String getGenre() {
		 return _genre;
	 }

	 public String getImageurl() {
		return _imageurl;
	 }

	 public String getVideourl() {
		return _videourl;
	 }

	 public String getDuration() {
		return _duration;
	 }	
	 
	 
}
