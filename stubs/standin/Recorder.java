/* Part of the stand-in plug-ins in stubs/standin (not outside code): the log of what one stand-in plug-in was told. */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Recorder {
    private final List<String> calls = new ArrayList<String>();
    private final List<List<Object>> args = new ArrayList<List<Object>>();

    public synchronized void record(String method, Object... values) {
        calls.add(method);
        args.add(Arrays.asList(values));
    }

    /** The method names called so far, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    /** The arguments of the last call to method, or null when it was not called. */
    public synchronized List<Object> lastArgs(String method) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).equals(method)) {
                return args.get(i);
            }
        }
        return null;
    }

    public synchronized void reset() {
        calls.clear();
        args.clear();
    }
}
