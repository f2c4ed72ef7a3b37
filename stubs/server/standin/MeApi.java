// Stand-in for the app's backend, written for this project: "me" area (my posts, collections, certifications, settings, feedback).
package standin;

public class MeApi {
    static void register(StandInServer s) {
    }

    static void reviewQualification(StandInServer s, String userId, String roleId, boolean approved, String levelOrRemark) {
    }
}
