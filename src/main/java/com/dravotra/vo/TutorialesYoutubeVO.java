package com.dravotra.vo;

/**
 * One video of the channel's video list, parsed by Gson (keys id, title, thumbnail {sqDefault}
 * and player {default, mobile}).
 */
public class TutorialesYoutubeVO {

	private String id;
	private String title;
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
	 * Thumbnail address (sqDefault).
	 */
	public static class Thumbnail {

		private String sqDefault;

		public String getSqDefault() {
			return sqDefault;
		}
	}
}
