/*
 * FileProvider subclass with nothing added, giving a separate provider class to declare.
 */
package com.zalrilin.lib;

import androidx.core.content.FileProvider;

public class InstallProvider extends FileProvider {

}
