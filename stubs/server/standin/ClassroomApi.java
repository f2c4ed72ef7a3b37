// Stand-in for the app's backend, written for this project: classroom area (banners, tags, courses, VIP plans, orders, payment).
package standin;

public class ClassroomApi {
    static void register(StandInServer s) {
    }

    static void markPaid(StandInServer s, String orderId) {
    }
}
