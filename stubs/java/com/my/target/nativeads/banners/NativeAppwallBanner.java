/* Stand-in for the ad SDK's appwall banner type, used only as a list element. */
package com.my.target.nativeads.banners;

public class NativeAppwallBanner {
}
