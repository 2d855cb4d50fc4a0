package com.drarinix.paintandwrite.etc;

/**
 * Declares no members; all its behaviour comes from b.h.d.b_2.
 */
public class MyFileProvider extends b.h.d.b_2 {
}
