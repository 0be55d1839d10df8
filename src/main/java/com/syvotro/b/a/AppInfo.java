/*
 * Data holder for one recommended app as JsonResultParser reads it from a response.
 */
package com.syvotro.b.a;

/**
 * 应用列表JavaBean
 */
public class AppInfo {
	public static int version;
    public String name;
    public String desc;
    public String icon;
    public String url;
}
