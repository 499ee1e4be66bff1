/*
 * Translates short numeric error code strings into user-facing messages taken from the app's
 * Android string resources. Both static methods fetch the shared Globals object through
 * Globals.getContext(), cast it, and look each message up by resource id with getString, so that
 * object must already be a Globals instance when either is called. showLocalError covers the wider
 * code set and yields null for any code it does not list. showLiveError maps a smaller set to the
 * live_err_ resources and substitutes err_10099 for anything else. Neither method keeps state
 * between calls.
 */
package net.solvotia.utility;

import net.solvotia.R;

/**
 * Holds only static methods, and each call does a fresh resource lookup, so the text returned
 * follows the locale of the resource configuration in effect at the time of the call.
 */
public class ErrorHelper {


    /**
     * Resolves errCode by exact, case-sensitive String.equals matching, so "1" or " 0001" match
     * nothing and the method returns null, while a null errCode makes the switch throw
     * NullPointerException. For most codes the resource name is the code with a leading 1, so
     * "0042" becomes err_10042. Callers that display the result must handle null for codes without
     * a case, such as "0075", "0077" through "0087", and everything from "0091" to "9997".
     */
    public static String showLocalError(final String errCode) {

        // The cast throws ClassCastException if getContext() returns something other than a
        // Globals; this object is the Context used for every getString call below.
        final Globals globals = (Globals) Globals.getContext();

        // Stays null when no case matches, because the switch has no default branch.
        String errMsg = null;

        switch (errCode) {

            case "0001":
                errMsg = globals.getString(R.string.err_10001);
                break;

            case "0002":
                errMsg = globals.getString(R.string.err_10002);
                break;

            case "0003":
                errMsg = globals.getString(R.string.err_10003);
                break;

            case "0004":
                errMsg = globals.getString(R.string.err_10004);
                break;

            case "0005":
                errMsg = globals.getString(R.string.err_10005);
                break;

            case "0006":
                errMsg = globals.getString(R.string.err_10006);
                break;

            case "0007":
                errMsg = globals.getString(R.string.err_10007);
                break;

            case "0008":
                errMsg = globals.getString(R.string.err_10008);
                break;

            case "0009":
                errMsg = globals.getString(R.string.err_10009);
                break;

            case "0010":
                errMsg = globals.getString(R.string.err_10010);
                break;

            case "0011":
                errMsg = globals.getString(R.string.err_10011);
                break;

            case "0012":
                errMsg = globals.getString(R.string.err_10012);
                break;

            case "0013":
                errMsg = globals.getString(R.string.err_10013);
                break;

            case "0014":
                errMsg = globals.getString(R.string.err_10014);
                break;

            case "0015":
                errMsg = globals.getString(R.string.err_10015);
                break;

            case "0016":
                errMsg = globals.getString(R.string.err_10016);
                break;

            case "0017":
                errMsg = globals.getString(R.string.err_10017);
                break;

            case "0018":
                errMsg = globals.getString(R.string.err_10018);
                break;

            case "0019":
                errMsg = globals.getString(R.string.err_10019);
                break;

            case "0020":
                errMsg = globals.getString(R.string.err_10020);
                break;

            case "0021":
                errMsg = globals.getString(R.string.err_10021);
                break;

            case "0022":
                errMsg = globals.getString(R.string.err_10022);
                break;

            case "0023":
                errMsg = globals.getString(R.string.err_10023);
                break;

            case "0024":
                errMsg = globals.getString(R.string.err_10024);
                break;

            case "0025":
                errMsg = globals.getString(R.string.err_10025);
                break;

            case "0026":
                errMsg = globals.getString(R.string.err_10026);
                break;

            case "0027":
                errMsg = globals.getString(R.string.err_10027);
                break;

            case "0028":
                errMsg = globals.getString(R.string.err_10028);
                break;

            case "0029":
                errMsg = globals.getString(R.string.err_10029);
                break;

            case "0030":
                errMsg = globals.getString(R.string.err_10030);
                break;

            case "0031":
                errMsg = globals.getString(R.string.err_10031);
                break;

            case "0032":
                errMsg = globals.getString(R.string.err_10032);
                break;

            case "0033":
                errMsg = globals.getString(R.string.err_10033);
                break;

            case "0034":
                errMsg = globals.getString(R.string.err_10034);
                break;

            case "0035":
                errMsg = globals.getString(R.string.err_10035);
                break;

            case "0036":
                errMsg = globals.getString(R.string.err_10036);
                break;

            case "0037":
                errMsg = globals.getString(R.string.err_10037);
                break;

            case "0038":
                errMsg = globals.getString(R.string.err_10038);
                break;

            case "0039":
                errMsg = globals.getString(R.string.err_10039);
                break;

            case "0040":
                errMsg = globals.getString(R.string.err_10040);
                break;

            case "0041":
                errMsg = globals.getString(R.string.err_10041);
                break;

            case "0042":
                errMsg = globals.getString(R.string.err_10042);
                break;

            case "0043":
                errMsg = globals.getString(R.string.err_10043);
                break;

            case "0044":
                errMsg = globals.getString(R.string.err_10044);
                break;

            case "0045":
                errMsg = globals.getString(R.string.err_10045);
                break;

            case "0046":
                errMsg = globals.getString(R.string.err_10046);
                break;

            case "0047":
                errMsg = globals.getString(R.string.err_10047);
                break;

            case "0048":
                errMsg = globals.getString(R.string.err_10048);
                break;

            // "0088" sits between "0048" and "0049" here, but a string switch compares the whole
            // value, so case order never changes which branch runs; it maps to err_10088.
            case "0088":
                errMsg = globals.getString(R.string.err_10088);
                break;

            case "0049":
                errMsg = globals.getString(R.string.err_10049);
                break;

            case "0050":
                errMsg = globals.getString(R.string.err_10050);
                break;
            case "0051":
                errMsg = globals.getString(R.string.err_10051);
                break;

            case "0052":
                errMsg = globals.getString(R.string.err_10052);
                break;
            case "0053":
                errMsg = globals.getString(R.string.err_10053);
                break;
            case "0054":
                errMsg = globals.getString(R.string.err_10054);
                break;
            case "0055":
                errMsg = globals.getString(R.string.err_10055);
                break;
            case "0056":
                errMsg = globals.getString(R.string.err_10056);
                break;
            case "0057":
                errMsg = globals.getString(R.string.err_10057);
                break;
            case "0058":
                errMsg = globals.getString(R.string.err_10058);
                break;

            case "0059":
                errMsg = globals.getString(R.string.err_10059);
                break;

            case "0060":
                errMsg = globals.getString(R.string.err_10060);
                break;
            case "0061":
                errMsg = globals.getString(R.string.err_10061);
                break;
            case "0062":
                errMsg = globals.getString(R.string.err_10062);
                break;
            case "0063":
                errMsg = globals.getString(R.string.err_10063);
                break;
            case "0064":
                errMsg = globals.getString(R.string.err_10064);
                break;
            case "0065":
                errMsg = globals.getString(R.string.err_10065);
                break;
            case "0066":
                errMsg = globals.getString(R.string.err_10066);
                break;
            case "0067":
                errMsg = globals.getString(R.string.err_10067);
                break;
            case "0068":
                errMsg = globals.getString(R.string.err_10068);
                break;
            case "0069":
                errMsg = globals.getString(R.string.err_10069);
                break;
            case "0070":
                errMsg = globals.getString(R.string.err_10070);
                break;
            case "0071":
                errMsg = globals.getString(R.string.err_10071);
                break;

            case "0072":
                errMsg = globals.getString(R.string.err_10072);
                break;
            case "0073":
                errMsg = globals.getString(R.string.err_10073);
                break;
            case "0074":
                errMsg = globals.getString(R.string.err_10074);
                break;

            // No case exists for "0075", so that code returns null, while "0076" follows the usual
            // rule and maps to err_10076.
            case "0076":
                errMsg = globals.getString(R.string.err_10076);
                break;
            // "9998" does not follow the leading-1 rule: it maps to err_10098 rather than a name
            // built from all four of its digits.
            case "9998":
                errMsg = globals.getString(R.string.err_10098);
                break;
            // "0089" and "0090" equal Errorcode.Error_0089 and Errorcode.Error_0090, so those
            // constants resolve to err_10089 and err_10090 here.
            case "0089":
                errMsg = globals.getString(R.string.err_10089);
                break;

            case "0090":
                errMsg = globals.getString(R.string.err_10090);
                break;

            // "9999" likewise maps to err_10099, which is the same resource showLiveError uses as
            // its fallback, so both methods give identical text for this code.
            case "9999":
                errMsg = globals.getString(R.string.err_10099);
                break;

            // Matches only the literal word "other", not arbitrary unknown codes; any other
            // unlisted value still leaves errMsg null.
            case "other":
                errMsg = globals.getString(R.string.err_other);
                break;

        }

        // The method only returns the text; it does not display it, so the caller decides how the
        // message reaches the user.
        return errMsg;
    }

    /**
     * Uses the live_err_ resources with the same leading-1 naming, for example "0003" gives
     * live_err_10003. Unlike showLocalError it does not return null for a non-null code: "0025" to
     * "0028", "0032" and above, "other", and codes such as "0088" or "0090" all yield err_10099. A
     * null errCode still throws NullPointerException at the switch.
     */
    public static String showLiveError(final String errCode) {

        // Same cast as in showLocalError, with the same ClassCastException if the context is of
        // another type.
        final Globals globals = (Globals) Globals.getContext();

        // Unknown codes fall back to the generic system error
        String errMsg = globals.getString(R.string.err_10099);

        // The fallback lookup runs before the switch on every call, so a matched code costs two
        // getString calls, and the match simply overwrites the preloaded text.
        switch (errCode) {

            case "0001":
                errMsg = globals.getString(R.string.live_err_10001);
                break;

            case "0002":
                errMsg = globals.getString(R.string.live_err_10002);
                break;

            case "0003":
                errMsg = globals.getString(R.string.live_err_10003);
                break;

            case "0004":
                errMsg = globals.getString(R.string.live_err_10004);
                break;

            case "0005":
                errMsg = globals.getString(R.string.live_err_10005);
                break;

            case "0006":
                errMsg = globals.getString(R.string.live_err_10006);
                break;

            case "0007":
                errMsg = globals.getString(R.string.live_err_10007);
                break;

            case "0008":
                errMsg = globals.getString(R.string.live_err_10008);
                break;

            case "0009":
                errMsg = globals.getString(R.string.live_err_10009);
                break;

            case "0010":
                errMsg = globals.getString(R.string.live_err_10010);
                break;

            case "0011":
                errMsg = globals.getString(R.string.live_err_10011);
                break;

            case "0012":
                errMsg = globals.getString(R.string.live_err_10012);
                break;

            case "0013":
                errMsg = globals.getString(R.string.live_err_10013);
                break;

            case "0014":
                errMsg = globals.getString(R.string.live_err_10014);
                break;

            case "0015":
                errMsg = globals.getString(R.string.live_err_10015);
                break;

            case "0016":
                errMsg = globals.getString(R.string.live_err_10016);
                break;

            case "0017":
                errMsg = globals.getString(R.string.live_err_10017);
                break;

            case "0018":
                errMsg = globals.getString(R.string.live_err_10018);
                break;

            case "0019":
                errMsg = globals.getString(R.string.live_err_10019);
                break;

            case "0020":
                errMsg = globals.getString(R.string.live_err_10020);
                break;

            case "0021":
                errMsg = globals.getString(R.string.live_err_10021);
                break;
            case "0022":
                errMsg = globals.getString(R.string.live_err_10022);
                break;
            case "0023":
                errMsg = globals.getString(R.string.live_err_10023);
                break;
            case "0024":
                errMsg = globals.getString(R.string.live_err_10024);
                break;
            // "0025" through "0028" have no case here, so they fall out of the switch and keep the
            // err_10099 fallback rather than a live_err_ message.
            case "0029":
                errMsg = globals.getString(R.string.live_err_10029);
                break;
            case "0030":
                errMsg = globals.getString(R.string.live_err_10030);
                break;
            case "0031":
                errMsg = globals.getString(R.string.live_err_10031);
                break;

            // Gives the same resource as the fallback, so "9999" and any unlisted code return
            // identical text.
            case "9999":
                errMsg = globals.getString(R.string.err_10099);
                break;


        }

        // errMsg is assigned from getString on every path through the method, so the value comes
        // from a resource lookup even when no case matched.
        return errMsg;
    }
}
