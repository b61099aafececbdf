/*
 * Serializable record of one image's id, paths and selection state.
 */
package com.ellatro.bphshop.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;

	public String thumbnailPath;  //缩略图地址
	public String imagePath;      //原图地址

	public boolean isSelected = false;    //图片是否选中标签

}
