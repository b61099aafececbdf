/*
 * Plain holder grouping one folder's images with their count.
 */
package com.ellatro.bphshop.model;

import java.util.List;

public class ImageBucket {
	public int count = 0;    //该文件夹下 图片的数量
	public String bucketName;

	public List<ImageItem> imageList;

}
