package com.drarinix.paintandwrite.etc;

/**
 * Declares no members; all its behaviour comes from androidx.core.content.FileProvider.
 */
public class MyFileProvider extends androidx.core.content.FileProvider {
}
