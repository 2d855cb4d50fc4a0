package com.drarinix.paintandwrite.ui.activity;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Test host only: Robolectric's libcore has no dup(), which ExifInterface needs to read a picture
 * through a file descriptor; this opens the same file again, as dup() would on a device.
 */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class ShadowLinuxDup extends ShadowLinux {
    @Implementation
    protected FileDescriptor dup(FileDescriptor fd) throws ErrnoException {
        try {
            // Reflection reads the descriptor's private int. Reopening /proc/self/fd/N yields a
            // new descriptor for the same file, which works only on a host with /proc.
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            return new FileInputStream("/proc/self/fd/" + number.getInt(fd)).getFD();
        } catch (Exception e) {
            // Any failure, whether in the reflection or the open, is reported as EBADF.
            throw new ErrnoException("dup", OsConstants.EBADF);
        }
    }
}
