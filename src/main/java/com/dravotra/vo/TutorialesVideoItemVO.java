package com.dravotra.vo;

/**
 * One row of the tutorials list: video id (sent as the player's VIDEO_ID extra), title and
 * thumbnail address.
 */
public class TutorialesVideoItemVO {

	private String id;
	private String title;
	private String thumbnailURL;

	public TutorialesVideoItemVO(String id, String title, String thumbnailURL) {
		this.id = id;
		this.title = title;
		this.thumbnailURL = thumbnailURL;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}
}
