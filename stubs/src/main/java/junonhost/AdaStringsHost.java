/*
 * STAND-IN for the Ada host: the native of AdaStrings (the Ada dictionary): the lines "dic <key> | <text>" of the
 * model file; a key without a line answers the key itself.
 */
package junonhost;

public final class AdaStringsHost {

    private AdaStringsHost() {
    }

    public static String getString(String key) {
        String[] line = Model.get().line("dic", key);
        return line != null && line.length > 1 ? line[1] : key;
    }
}
