/*
 * Empty FileProvider subclass that backs the content URIs installPackage builds.
 */
package org.cocos2dx.javascript;

import android.support.v4.content.FileProvider;

public class MyFileProvide extends FileProvider {
}
