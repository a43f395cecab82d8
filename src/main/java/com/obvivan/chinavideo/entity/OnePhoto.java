/*
 * Public-field holder for one album photo's id, URL, like count and liked flag.
 */
package com.obvivan.chinavideo.entity;

/**
 * 主播相册一张照片实体类
 *
 */
public class OnePhoto {

    public int    id;

    public String url;

    public int    likeCount;

    public boolean isLike;
}
