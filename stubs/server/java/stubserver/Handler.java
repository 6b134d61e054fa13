// Part of the stand-in for the app's server (stubs/server): one API endpoint.
package stubserver;

/**
 * Answers one mod/act. The result may be any JSON value (a JsonElement), any object gson can
 * serialize, or a String that is sent as it is. Throw {@link Json.Refusal} (see {@link Json#refuse})
 * to answer {"status":0,"msg":...}. Handlers run one at a time while holding the store's lock.
 */
@FunctionalInterface
public interface Handler {
    Object handle(Request r) throws Exception;
}
