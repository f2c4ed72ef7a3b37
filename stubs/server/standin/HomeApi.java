// Stand-in for the app's backend, written for this project: home area (posts, circles, comments, likes, follows, profiles).
package standin;

public class HomeApi {
    static void register(StandInServer s) {
    }
}
