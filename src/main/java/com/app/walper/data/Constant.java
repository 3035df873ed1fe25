package com.app.walper.data;

public class Constant {

    // The stand-in server (stubs/server.py) on this machine.
    public static String WEB_URL = "http://localhost:8088/";

    public static String getURLimgWallpaper(String image) {
        return WEB_URL + "uploads/wallpaper/" + image;
    }

}
