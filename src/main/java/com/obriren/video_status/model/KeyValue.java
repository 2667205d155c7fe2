/*
 * Plain pair of strings with public fields and no JSON name mapping.
 */
package com.obriren.video_status.model;

public class KeyValue {
    public String key;
    public String value;
}
