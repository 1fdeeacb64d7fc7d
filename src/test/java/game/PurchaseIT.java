package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PurchaseIT
{
    static final int ASK = 0, SEND = 1, FAIL = 2, SUCCESS = 3;

    static int smsState()
    {
        return (Integer) get(midlet(), "smsState");
    }

    static boolean showSms()
    {
        return (Boolean) stat("CheckersMidlet.showSms");
    }

    static int purchased(int index)
    {
        return ((int[]) get(midlet(), "boardScreen.menu.smsCounts"))[index];
    }

    /** Play, Single player, Free mode, a board option: the seat setup (19); OK asks. */
    static void askAtSeatSetup()
    {
        press(FIRE);
        waitFor(() -> state() == 6);
        press(FIRE);
        waitFor(() -> state() == 61);
        press(DOWN, FIRE);
        waitFor(() -> state() == 14);
        press(FIRE);
        waitFor(() -> state() == 19);
        press(DOWN, RIGHT);
        assertArrayEquals(new int[] { 0, 0, 2, 1, 2, 2 }, (int[]) stat("GameConfig.selectedValues"));
        press(LEFT_SOFT);
        waitFor(() -> showSms());
        assertEquals(2, get(midlet(), "SmsID"));
        assertEquals(ASK, smsState());
    }

    static void sendAndWaitFor(int result)
    {
        press(LEFT_SOFT);
        waitFor(() -> smsState() == result);
    }

    @Test
    public void unpaidSendFailsRetryFailsBackKeepsTheGate()
    {
        org.microemu.cldc.sms.Connection.PAID = false;
        toMainMenu();
        askAtSeatSetup();
        sendAndWaitFor(FAIL);
        sendAndWaitFor(FAIL);
        press(RIGHT_SOFT);
        waitFor(() -> !showSms());
        assertEquals(19, state());
        assertEquals(0, purchased(1));
        press(LEFT_SOFT);
        waitFor(() -> showSms() && smsState() == ASK);

        // a connection that opens but fails to send is a failure too
        org.microemu.cldc.sms.Connection.FAIL_SEND = true;
        sendAndWaitFor(FAIL);
        org.microemu.cldc.sms.Connection.FAIL_SEND = false;
        press(RIGHT_SOFT);
        waitFor(() -> !showSms());

        quit();
        toMainMenu(start());
        assertEquals(0, purchased(1));
        askAtSeatSetup();
    }

    @Test
    public void paidSeatSetupOpensTheGameWithTheChosenSeats()
    {
        org.microemu.cldc.sms.Connection.PAID = true;
        toMainMenu();
        askAtSeatSetup();
        sendAndWaitFor(SUCCESS);
        assertTrue(org.microemu.cldc.sms.Connection.sent.startsWith("sms://10000 BUY 95 005"));
        press(LEFT_SOFT);
        waitFor(() -> !showSms() && state() == 15);
        assertEquals(1, purchased(1));
        press(FIRE);
        waitFor(() -> gameState() == 2);
        assertArrayEquals(new int[] { 0, 0, 2, 1, 2, 2 }, (int[]) get(Player.board(), "regionStates"));

        org.microemu.cldc.sms.Connection.PAID = false;
        quit();
        toMainMenu(start());
        assertEquals(1, purchased(1));
    }

    /** Play, Single player, Paid mode: the board option (14) or, after the trial, the ask page. */
    static void choosePaidMode()
    {
        press(FIRE);
        waitFor(() -> state() == 6);
        press(FIRE);
        waitFor(() -> state() == 61);
        press(FIRE);
        waitFor(() -> state() == 14 || showSms());
    }

    @Test
    public void paidModeTrialOfFourGamesThenThePurchase()
    {
        toMainMenu();
        for (int game = 1; game <= 4; game++)
        {
            choosePaidMode();
            assertFalse(showSms());
            press(FIRE);
            waitFor(() -> state() == 15);
            press(FIRE);
            waitFor(() -> gameState() == 2);
            assertEquals(game, purchased(2));
            press(LEFT_SOFT);
            waitFor(() -> state() == 17 && (Boolean) stat("CheckersCanvas.menuOpen"));
            press(UP, UP, FIRE);
            waitFor(() -> state() == 26);
            press(LEFT_SOFT);
            waitFor(() -> state() == 0);
        }
        choosePaidMode();
        assertTrue(showSms());
        assertEquals(3, get(midlet(), "SmsID"));
        sendAndWaitFor(FAIL);
        press(RIGHT_SOFT);
        waitFor(() -> !showSms());
        assertEquals(61, state());

        org.microemu.cldc.sms.Connection.PAID = true;
        press(UP, FIRE);
        waitFor(() -> showSms());
        sendAndWaitFor(SUCCESS);
        press(LEFT_SOFT);
        waitFor(() -> !showSms() && state() == 14);
        assertEquals(1, purchased(3));
    }
}
