/*
 * Single-method contract that turns an OkHttp Request into a Call ready to run.
 */
package app.player;

import okhttp3.Call;
import okhttp3.Request;

public interface CallFactory {
    public Call newCall(Request request);
}
