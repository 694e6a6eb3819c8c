/*
 * Stand-in for the game-services SDK's ads: a load succeeds when the instance has a slot id for
 * that kind, and opening a loaded ad counts as viewed. It records what was viewed and closed.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MRGSAdvertising {

    public enum AdvertisingType { SHOWCASE, FULLSCREEN, INTERSTITIAL }

    public interface LoadDelegate {
        void onLoadComplete(AdvertisingType type, boolean isSuccess, List<NativeAppwallBanner> nativeList);

        void onViewComplete(AdvertisingType type);

        void onVideoComplete(AdvertisingType type);

        void onNoAd(AdvertisingType type);
    }

    private final Map<AdvertisingType, Integer> slots = new EnumMap<AdvertisingType, Integer>(AdvertisingType.class);
    private final Map<AdvertisingType, LoadDelegate> loaded = new EnumMap<AdvertisingType, LoadDelegate>(AdvertisingType.class);
    public final List<AdvertisingType> viewed = new ArrayList<AdvertisingType>();
    public int fullscreenCloses;

    public static MRGSAdvertising createInstance(Activity activity, Integer showcaseSlot, Integer fullscreenSlot, Integer interstitialSlot) {
        MRGSAdvertising advertising = new MRGSAdvertising();
        advertising.slots.put(AdvertisingType.SHOWCASE, showcaseSlot);
        advertising.slots.put(AdvertisingType.FULLSCREEN, fullscreenSlot);
        advertising.slots.put(AdvertisingType.INTERSTITIAL, interstitialSlot);
        return advertising;
    }

    public void loadShowcase(LoadDelegate delegate) {
        load(AdvertisingType.SHOWCASE, delegate);
    }

    public void loadInterstitial(LoadDelegate delegate) {
        load(AdvertisingType.INTERSTITIAL, delegate);
    }

    public void loadFullscreen(LoadDelegate delegate) {
        load(AdvertisingType.FULLSCREEN, delegate);
    }

    public void openShowcase() {
        open(AdvertisingType.SHOWCASE);
    }

    public void openInterstitial() {
        open(AdvertisingType.INTERSTITIAL);
    }

    public void openFullscreen() {
        open(AdvertisingType.FULLSCREEN);
    }

    public void closeFullscreen() {
        fullscreenCloses++;
    }

    public void releaseFullscreen() {
        loaded.remove(AdvertisingType.FULLSCREEN);
    }

    public boolean isLoaded(AdvertisingType type) {
        return loaded.containsKey(type);
    }

    private void load(AdvertisingType type, LoadDelegate delegate) {
        boolean success = slots.get(type) != null;
        if (success) {
            loaded.put(type, delegate);
        }
        delegate.onLoadComplete(type, success, new ArrayList<NativeAppwallBanner>());
    }

    private void open(AdvertisingType type) {
        LoadDelegate delegate = loaded.get(type);
        if (delegate != null) {
            viewed.add(type);
            delegate.onViewComplete(type);
        }
    }
}
