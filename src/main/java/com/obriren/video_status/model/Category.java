/*
 * Category record filled by Gson from JSON, each field mapped to the snake_case key named in its
 * annotation.
 */
package com.obriren.video_status.model;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("category_name")
    public String categoryName;

    @SerializedName("category_image")
    public String categoryImage;
}
