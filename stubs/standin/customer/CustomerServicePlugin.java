/* Stand-in for the customer-service plug-in behind ICustomerService (plug-in type 15); not the real service.
 * It records every call it is told in {@link #told}. */
package standin.customer;

import com.zallazo.sdk.ICustomerService;
import com.zallazo.sdk.UserExtraData;

import standin.Recorder;

public class CustomerServicePlugin implements ICustomerService {
    public static final Recorder told = new Recorder();

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void openCustomerService(UserExtraData data) {
        told.record("openCustomerService", data);
    }

    @Override
    public void logout() {
        told.record("logout");
    }
}
