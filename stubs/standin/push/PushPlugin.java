/* Stand-in for the push service's plug-in behind IPush (plug-in type 3); not the real push service. Its psp is
 * "standin" and it registers this install once, under a random registration id. */
package standin.push;

import com.zallazo.sdk.IPush;

import java.util.UUID;

public class PushPlugin implements IPush {
    private static final String REG_ID = UUID.randomUUID().toString();

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public String getPsp() {
        return "standin";
    }

    @Override
    public String getPushRegId() {
        return REG_ID;
    }
}
