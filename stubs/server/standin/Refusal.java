// Stand-in for the app's backend, written for this project: a refusal answered in the envelope (errorCode, errorMessage).
package standin;

public class Refusal extends RuntimeException {
    public final int code;

    public Refusal(int code, String message) {
        super(message);
        this.code = code;
    }
}
