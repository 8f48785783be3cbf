/*
 * Keeps one process-wide Properties, loaded lazily from an asset. load must run before any getter
 * returns a value, and each getter reads whatever loaded snapshot is current, giving null for a
 * key the asset lacks.
 */
package com.norlatro.layout.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The layout module's shipped settings (asset NorlaTroConfig.properties): the H5 pay page's success and
 * cancel URLs, and the back-end URLs of the order query and the activation report.
 */
public final class PayConfig {
    private static final PayConfig INSTANCE = new PayConfig();

    /**
     * volatile and assigned only after loading finishes, so a thread that sees the field set also
     * sees the complete Properties.
     */
    private volatile Properties settings;

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the settings once; the pay centre, OrderQuery and ActivateReporter call it with their context. */
    public PayConfig load(Context context) {
        // Two threads calling load at the same time may both read the asset; the later assignment
        // wins, and both hold the same content.
        if (settings == null) {
            Properties loaded = new Properties();
            try (InputStream in = context.getAssets().open("NorlaTroConfig.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                // A missing or unreadable asset fails at once with IllegalStateException and
                // leaves settings null, so a later load tries again.
                throw new IllegalStateException("cannot read NorlaTroConfig.properties", e);
            }
            settings = loaded;
        }
        return this;
    }

    /** The URL the pay page reaches when the payment succeeded; null before load. */
    public String getPaySuccessUrl() {
        return get("PaySuccessUrl");
    }

    /** The URL the pay page reaches when the player cancelled; null before load. */
    public String getPayCancelUrl() {
        return get("PayCancelUrl");
    }

    public String getOrderQueryUrl() {
        return get("OrderQueryUrl");
    }

    public String getActivateUrl() {
        return get("ActivateUrl");
    }

    private String get(String key) {
        // Copied to a local variable so that the null check and the lookup use the same snapshot.
        Properties current = settings;
        return current == null ? null : current.getProperty(key);
    }
}
