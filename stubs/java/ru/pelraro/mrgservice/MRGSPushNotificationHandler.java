/* Stand-in for the game-services SDK's push callbacks. */
package ru.pelraro.mrgservice;

public class MRGSPushNotificationHandler {

    public interface MRGSPushNotificationDelegate {
        void clickOnNotification(int idNotify, String title, String text, boolean isLocalPush);

        void receivedNotification(int idNotify, String title, String text, boolean isLocalPush);
    }
}
