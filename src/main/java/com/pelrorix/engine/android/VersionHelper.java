package com.pelrorix.engine.android;

/***
 * The values that differ between builds and projects. ProjectVersionHelper sets them from
 * the BuildConfig constants.
 */
public class VersionHelper
{
    public int GameVersion;
    public boolean IsFull;
    public int BackgroundSplashImage;
    public String BASE64_PUBLIC_KEY;
    public String PackageName;
}
