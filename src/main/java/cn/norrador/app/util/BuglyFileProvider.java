/*
 * Adds no code to FileProvider, so it behaves exactly like the base class.
 */
package cn.norrador.app.util;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
