/*
 * Subclasses the support library FileProvider and adds no behavior of its own.
 */
package org.yy.cast.update;

import android.support.v4.content.FileProvider;

public class MFileProvider extends FileProvider {
}
