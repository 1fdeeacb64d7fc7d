/*
 * Stand-in for the billing configuration of the phone's operator: it reads the codes and the
 * purchase SMS command and number from the JAD's properties (BILLING_PRODUCT, BILLING_CHANNEL,
 * BILLING_VERSION, BILLING_USER, BILLING_TERMINAL, BILLING_SMS_COMMAND_n, BILLING_SMS_NUMBER_n).
 * It grants nothing: whether a purchase succeeds is up to the SMS sent with them.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class InfoProvider
{
    private static MIDlet midlet;

    public InfoProvider(MIDlet midlet)
    {
        InfoProvider.midlet = midlet;
    }

    private static String property(String name)
    {
        String value = midlet.getAppProperty(name);
        return value == null ? "" : value;
    }

    public static String getProductCode()
    {
        return property("BILLING_PRODUCT");
    }

    public static String getChannelCode()
    {
        return property("BILLING_CHANNEL");
    }

    public static String getVersionCode()
    {
        return property("BILLING_VERSION");
    }

    public static String getUserCode()
    {
        return property("BILLING_USER");
    }

    public static String getTerminalCode()
    {
        return property("BILLING_TERMINAL");
    }

    public static String[] getSmsConfig(int index)
    {
        return new String[] { property("BILLING_SMS_COMMAND_" + index), property("BILLING_SMS_NUMBER_" + index) };
    }
}
