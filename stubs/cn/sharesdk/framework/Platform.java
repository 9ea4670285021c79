/*
 * Stand-in for ShareSDK (the service is not rebuilt here): a share platform, as a test hands it to
 * PlatformActionListener. No public static fields.
 */
package cn.sharesdk.framework;

public class Platform {
}
