// Stand-in for the app's backend, written for this project: messages (likes, comments, mentions, reminders, fans, announcements).
package standin;

public class MessageApi {
    static void register(StandInServer s) {
    }

    static String interaction(StandInServer s, String fromUserId, String postId, String type, String content) {
        return null;
    }

    static String inform(StandInServer s, String userId, String competitionId, String type, String content) {
        return null;
    }

    static String statement(StandInServer s, String title, String intro, String richText, String url) {
        return null;
    }
}
