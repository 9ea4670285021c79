package com.valvatra.open.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片浏览的一张图片
 */
public class PhotoVo implements Parcelable {

	private String photo;
	private String thumbnail;
	private String comments;
	private String caption;

	public PhotoVo(String photo, String thumbnail) {
		this.photo = photo;
		this.thumbnail = thumbnail;
	}

	public String getPhoto() {
		return photo;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(photo);
		dest.writeString(thumbnail);
		dest.writeString(comments);
		dest.writeString(caption);
	}

	public static final Parcelable.Creator<PhotoVo> CREATOR = new Parcelable.Creator<PhotoVo>() {
		@Override
		public PhotoVo createFromParcel(Parcel source) {
			PhotoVo photoVo = new PhotoVo(source.readString(), source.readString());
			photoVo.comments = source.readString();
			photoVo.caption = source.readString();
			return photoVo;
		}

		@Override
		public PhotoVo[] newArray(int size) {
			return new PhotoVo[size];
		}
	};
}
