/*
 * Subclasses the AndroidX FileProvider and adds no behaviour of its own.
 */
package com.mellador.unionsdk.klein;

public class FileProvider extends androidx.core.content.FileProvider {
}
