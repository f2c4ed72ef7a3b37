// Stand-in for the app's backend, written for this project: discover area (competitions, enrolments, persons, trainings, exams, vote competitions).
package standin;

public class DiscoverApi {
    static void register(StandInServer s) {
    }

    static void review(StandInServer s, String userId, String competitionId, boolean approved, String remark) {
    }
}
