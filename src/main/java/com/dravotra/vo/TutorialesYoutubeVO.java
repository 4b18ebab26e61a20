package com.dravotra.vo;

/**
 * One video of the channel's video list, parsed by Gson (keys id, title, description, thumbnail
 * {sqDefault, hqDefault} and player {default, mobile}).
 */
public class TutorialesYoutubeVO {

	private String id;
	private String title;
	private String description;
	private Thumbnail thumbnail;
	private TutorialesYoutubePlayerVO player;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Thumbnail getThumbnail() {
		return thumbnail;
	}

	/**
	 * Thumbnail addresses: small (sqDefault) and large (hqDefault).
	 */
	public static class Thumbnail {

		private String sqDefault;
		private String hqDefault;

		public String getSqDefault() {
			return sqDefault;
		}

		public String getHqDefault() {
			return hqDefault;
		}
	}
}
