/*
 * Process-wide login flag, false until some code sets it.
 */
package org.cocos2dx.javascript.libs.config;

public class GlobalStatus {
    public static boolean hasLogin = false;
}
