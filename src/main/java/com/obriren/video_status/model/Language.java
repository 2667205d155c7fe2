/*
 * Gson maps the language_id, language_name and language_image JSON keys onto the three public
 * fields.
 */
package com.obriren.video_status.model;

import com.google.gson.annotations.SerializedName;

// class for hold the language information
public class Language {

    @SerializedName("language_id")
    public String languageId;

    @SerializedName("language_name")
    public String languageName;

    @SerializedName("language_image")
    public String languageImage;

}
