package org.cocos2dx.javascript.libs.thirdsdk.org.conscrypt;

import javax.net.ssl.SSLSession;

/**
 * The session type that SessionDecorator wraps and returns.
 */
interface ConscryptSession extends SSLSession {
}
