/* Stand-in for the real-name (identity verification) service's plug-in behind IRealName (plug-in type 11); not
 * the real service. It checks the identity a caller hands it with enterIdentity: a name and an 18-character
 * resident ID number whose birth date is a real past date and whose last character is the number's check
 * character. The age it reports comes from that birth date; after a verified identity it releases the login
 * token OnlySDK holds back with onForbidPlay(0, ""), a failed one releases nothing. */
package standin.realname;

import com.zallazo.sdk.IRealName;
import com.zallazo.sdk.OnlySDK;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class RealNamePlugin implements IRealName {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    private static volatile String name;
    private static volatile String idNumber;

    /** The identity the player enters; null clears it. */
    public static void enterIdentity(String name, String idNumber) {
        RealNamePlugin.name = name;
        RealNamePlugin.idNumber = idNumber;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return "startRealName".equals(methodName);
    }

    @Override
    public void startRealName(int appId, String userId, int age, int forbid, String forbidMsg) {
        String enteredName = name;
        String id = idNumber;
        if (enteredName == null || enteredName.trim().isEmpty() || id == null) {
            OnlySDK.getInstance().onRealNameFailed("no identity entered");
            return;
        }
        int years = ageOf(id);
        if (years < 0) {
            OnlySDK.getInstance().onRealNameFailed("identity not verified");
        } else {
            OnlySDK.getInstance().onRealNameSuccess(years);
            OnlySDK.getInstance().onForbidPlay(0, "");
        }
    }

    /** Whole years since the ID number's birth date; -1 when the number does not verify. */
    private static int ageOf(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CHARS.charAt(sum % 11) != id.charAt(17)) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate today = LocalDate.now();
            return birth.isAfter(today) ? -1 : Period.between(birth, today).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }
}
