/* Stand-in for the game-services SDK's users: kept in memory by the started MRGService. */
package ru.pelraro.mrgservice;

public class MRGSUsers {

    private final MRGSMap usersInfo = new MRGSMap();
    private String currentUserId;

    public static MRGSUsers instance() {
        return MRGService.instance().users;
    }

    /** Each registered user, as an MRGSMap holding its "userId". */
    public MRGSMap getUsersInfo() {
        return usersInfo;
    }

    public void registerNewUser(String userId) {
        MRGSMap info = new MRGSMap();
        info.put("userId", userId);
        usersInfo.put(userId, info);
    }

    public void authorizationUserWithId(String userId) {
        currentUserId = userId;
    }

    public void logoutCurrentUser() {
        currentUserId = null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }
}
