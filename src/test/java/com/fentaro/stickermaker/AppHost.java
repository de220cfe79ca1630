package com.fentaro.stickermaker;

import android.content.pm.ApplicationInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import stubserver.StubServer;

/**
 * Does the host's part that Robolectric leaves out: a device gives the app its nativeLibraryDir
 * (SoLoader.init needs it), and the app's servers are the stub server on this machine, pointed at
 * by the "stickermaker.server" setting.
 */
public final class AppHost {
    private static int port;

    private AppHost() {
    }

    /** Call before starting an activity; returns the stub server's base URL. */
    public static String prepare() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        File libs = new File(System.getProperty("java.io.tmpdir"), "stickermaker-native-libs");
        libs.mkdirs();
        info.nativeLibraryDir = libs.getPath();
        try {
            if (port == 0) {
                port = StubServer.start(new File("stubs/data"), 0).getAddress().getPort();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String base = "http://127.0.0.1:" + port;
        System.setProperty("stickermaker.server", base);
        return base;
    }
}
