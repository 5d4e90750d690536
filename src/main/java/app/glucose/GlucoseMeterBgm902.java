/*
 * Variant meter that also registers a second BleDevice under another scan name, sharing the
 * inherited callback and handshake state.
 */
package app.glucose;

import com.meldarix.api.BleDevice;

/**
 * Blood glucose meter
 */

public class GlucoseMeterBgm902 extends GlucoseMeter {
    public static String bgm902Name = "GSH_BGM902";
    public BleDevice bgmDevice;

    public GlucoseMeterBgm902() {
        bgmDevice = new BleDevice(bgm902Name, serviceUuid.toString(), gattCallback);
    }
}
