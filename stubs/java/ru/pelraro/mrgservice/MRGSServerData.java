/* Stand-in for the game-services SDK's server data callbacks. */
package ru.pelraro.mrgservice;

public class MRGSServerData {

    public interface MRGSServerDataDelegate {
        void loadServerDataDidFinished(MRGSMap serverData);

        void loadPromoBannersDidFinished(MRGSMap promoBanners);
    }
}
