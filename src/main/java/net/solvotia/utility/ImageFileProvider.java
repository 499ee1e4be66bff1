/*
 * Empty subclass of the AndroidX FileProvider that inherits all of its behaviour.
 */
package net.solvotia.utility;

import androidx.core.content.FileProvider;

public class ImageFileProvider extends FileProvider {
}
