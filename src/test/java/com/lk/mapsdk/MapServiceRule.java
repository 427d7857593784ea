package com.lk.mapsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetworkEnv;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;

/**
 * Starts the map-service stand-in in-process and points LKNetworkEnv at it; waits for SDK callbacks.
 */
public class MapServiceRule extends ExternalResource {

    private com.lk.mapstub.MapServiceStub stub;

    @Override
    protected void before() throws Throwable {
        stub = com.lk.mapstub.MapServiceStub.start(0, new File("stubs/lkmap/places.tsv"));
        useService();
    }

    @Override
    protected void after() {
        System.clearProperty(LKNetworkEnv.URL_PROPERTY);
        stub.stop();
    }

    public void useService() {
        System.setProperty(LKNetworkEnv.URL_PROPERTY, "http://127.0.0.1:" + stub.getPort());
    }

    /** Points the SDK at a port where nothing listens. */
    public void useClosedPort() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(LKNetworkEnv.URL_PROPERTY, "http://127.0.0.1:" + port);
    }

    /** Runs a request whose listener is given, and waits for the result posted to the main looper. */
    public static <R> R call(Consumer<Consumer<R>> request) {
        AtomicReference<R> result = new AtomicReference<>();
        request.accept(result::set);
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (result.get() == null) {
            throw new AssertionError("no callback");
        }
        return result.get();
    }
}
