// Stand-in for the app's backend, written for this project: one /app/<name> endpoint; answers the envelope's data object.
package standin;

import com.google.gson.JsonObject;

public interface Endpoint {
    JsonObject handle(Call c) throws Exception;
}
