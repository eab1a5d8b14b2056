/*
 * A session interface that wraps another ConscryptSession and returns it through getDelegate.
 */
package org.cocos2dx.javascript.libs.thirdsdk.org.conscrypt;

interface SessionDecorator extends ConscryptSession {
    ConscryptSession getDelegate();
}
