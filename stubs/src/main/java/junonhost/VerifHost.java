/*
 * STAND-IN for the Ada host: the native of JunonVerifImpl. The Ada host registers its verification callbacks there;
 * the stand-in sends the verification messages itself (command "verif" of JunonHost), so it records the registration.
 */
package junonhost;

public final class VerifHost {

    static boolean callBacksInitialized;

    private VerifHost() {
    }

    public static void initCallBacks() {
        callBacksInitialized = true;
    }
}
