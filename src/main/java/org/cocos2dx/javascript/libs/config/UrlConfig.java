/*
 * Holds the data-report base address as a constant.
 */
package org.cocos2dx.javascript.libs.config;

public class UrlConfig {

    public static final String DataReport = "https://report-web.example";//域名
}
