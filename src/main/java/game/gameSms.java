package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.CheckersCanvas;
import unnamed.GameConfig;
import unnamed.ScrollTextBox;
import unnamed.SmsSender;

/* 短信购买界面
 */

public class gameSms extends MIDlet {

    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public int SmsID = 0;
    public int smsState = 0;
    public static final int SMS_ASK = 0;
    public static final int SMS_SEND = 1;
    public static final int SMS_FAIL = 2;
    public static final int SMS_SUCCESS = 3;
    public static int NUM_NITRO_BOOST = 1;
    public static int NUM_FIX_IT = 1;
    public static int NUM_SOLID = 1;
    public static boolean isOfficeVersion = false;
    public static byte activeTime = 0;
    public static boolean showSms = false;
    public static ScrollTextBox ts = null;
    public String infoText = "短信发送中，请等待...";//发送中
    public String failText = "发送失败，请重试。";//发送失败
    public String successText = "购买成功";//购买成功
    //参数调用短信信息
    public String smsCode;
    public String smsChannel = null;
    public static final String[][] SMS_INFO = {
        {"", "", "您太棒了，很快就过了四关了，用您的高IQ继续前进吧！发送一条短信即可开启此模式所有关卡，发送短信2元/次(不含通信费)"},
        {"", "", "您太棒了，很快就过了四关了，用您的高IQ继续前进吧！发送一条短信即可开启此模式所有关卡，发送短信2元/次(不含通信费)"},
        {"", "", "此处为多人对战模式，可以和您的朋友或者2-5家电脑同时竞技,想征服他们吗？快快开始吧！发送一条短信即可终身免费使用此模式,发送短信2元/次(不含通信费)"},
        {"", "", "您已经和电脑对战四局，感觉如何？还想提高您的技艺吗？有不同难度级别等着您来挑战哦！发送一条短信即可终身免费使用此模式,发送短信2元/次(不含通信费)"},
        {"", "", "您已经和电脑对战四局，感觉如何？还想提高您的技艺吗？有不同难度级别等着您来挑战哦！发送一条短信即可终身免费使用此模式,发送短信2元/次(不含通信费)"},
    };
    //SmsID为11时的重发次数
    public int retryCount = 0;

    public void GoSmsPage(int smsID, String smsChannel, String smsCode) {
        SmsID = smsID;
        showSms = true;
        this.smsChannel = smsChannel;
        this.smsCode = smsCode;
        if (SmsID == -1) {
            sendSms();
        } else {
            smsState = SMS_ASK;
        }
    }

    /**
     * 短信发送界面的按键操作
     */
    public void keyPressedSmsPage(int keyCode) {
        switch (smsState) {
            case SMS_ASK:
            case SMS_FAIL:
                if (keyCode == 6 || keyCode == -6) {
                    //发送短信
                    sendSms();
                } else if (keyCode == 7 || keyCode == -7) {
                    //取消 返回
                    backToApp(false);
                }
                break;
            case SMS_SEND:
                break;
            case SMS_SUCCESS:
                if (keyCode == 6 || keyCode == -6) {
                    //确定 返回
                    backToApp(true);
                }
                break;
        }
    }

    /**
     * 绘制短信发送界面
     */
    public void drawSmsPage(Graphics g) {
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        switch (smsState) {
            case SMS_ASK:
                switch (SmsID) {
                    case 0:
                    case 1:
                        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                        g.drawImage(CheckersMidlet.main.boardScreen.moneyImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 2:
                        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                        g.drawImage(CheckersMidlet.main.boardScreen.freeModeImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 3:
                    case 4:
                        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                        g.drawImage(CheckersMidlet.main.boardScreen.paidModeImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    default:
                        break;
                }
                drawSoftKeyLabel(g, "发送", "返回");
                break;
            case SMS_SEND:
                ts = new ScrollTextBox(infoText, 10, 10, GameConfig.screenWidth - 30, ScrollTextBox.textFont.getHeight(), (GameConfig.screenHeight - 30) / ScrollTextBox.textFont.getHeight(), ScrollTextBox.textFont);
                drawInfo(g, infoText);
                drawSoftKeyLabel(g, null, null);
                break;
            case SMS_FAIL:
                ts = new ScrollTextBox(failText, 10, 10, GameConfig.screenWidth - 30, ScrollTextBox.textFont.getHeight(), (GameConfig.screenHeight - 30) / ScrollTextBox.textFont.getHeight(), ScrollTextBox.textFont);
                drawInfo(g, failText);
                drawSoftKeyLabel(g, "重试", "返回");
                break;
            case SMS_SUCCESS:
                g.setColor(16777215);
                g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                g.drawString(successText, GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 10, Graphics.HCENTER | Graphics.TOP);
                drawSoftKeyLabel(g, "确定", null);
                break;
        }
    }

    /**
     * 显示相关提示信息
     */
    public void drawInfo(Graphics g, String info) {
        ts.draw(g);
    }
    

    /**
     * 显示底层软键标注
     */
    public void drawSoftKeyLabel(Graphics g, String softL, String softR) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0xffffff);
        if (softL != null) {
            g.drawString(softL, 0, GameConfig.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (softR != null) {
            g.drawString(softR, GameConfig.screenWidth, GameConfig.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    //当在某模式关卡界面按返回按钮时所进入状态 
    public void backToApp(boolean isOperated) {
        switch (SmsID) {
            case 0:
                if (isOperated) {
                    if (GameConfig.currentLevel >= GameConfig.maxLevel) {
                        GameConfig.saveQuestMode(GameConfig.currentLevel + 1);
                    }
                    GameConfig.currentLevel += 1;
                    CheckersCanvas.gameState = 4;
                }
                break;
            case 1:
                if (isOperated) {
                    CheckersMidlet.main.boardScreen.resetGame();
                    CheckersMidlet.main.boardScreen.menu.setState(17);
                }
                break;
            case 2:
                if (isOperated) {
                    GameConfig.selectedIndex = 0;
                    GameConfig.state = 15;
                    CheckersMidlet.main.boardScreen.menu.gameMenu = new String[]{CheckersCanvas.texts[GameConfig.TXT_GAME_START], CheckersCanvas.texts[GameConfig.TXT_GAME_OPTIONS]};
                    CheckersMidlet.main.boardScreen.menu.subState = 4;
                }
                break;
            case 3:
                if (isOperated) {                    
                    GameConfig.isRemoteGame = true;
                    CheckersMidlet.main.boardScreen.menu.setState(14);
                    CheckersMidlet.main.boardScreen.menu.optionsMenu = new String[]{CheckersCanvas.texts[GameConfig.TXT_SETUP_TITLE], CheckersCanvas.texts[GameConfig.TXT_SETUP_FIRST], CheckersCanvas.texts[GameConfig.TXT_SETUP_SECOND], CheckersCanvas.texts[GameConfig.TXT_SETUP_THIRD]};
             
                }
                break;            
            case 4: 
                if (isOperated) {
                    CheckersCanvas.gameState = 4;
                }
                break;
        }
        showSms = false;
    }

    /**
     * 短信发送
     */
    private void sendSms() {
        smsState = SMS_SEND;
        new Thread(new SmsSender(this, smsChannel, smsCode)).start();
    }

    /**
     * 用户订购结果处理
     */
    public void smsResult(boolean isSend) {
        try {
            if (isSend) {
                if (SmsID == 30) {
                    activeTime = 1;
                    isOfficeVersion = false;
                    GoSmsPage(4, SMS_INFO[4][0], SMS_INFO[4][1]);
                } else if (SmsID == 40) {
                    isOfficeVersion = true;
                    smsState = SMS_SUCCESS;
                } else if (SmsID == 11) {
                    //第一次成功后再发送一次
                    if (retryCount == 0) {
                        sendSms();
                        retryCount++;
                    } else {
                        //进入发送成功界面
                        smsState = SMS_SUCCESS;
                    }
                } else {
                    smsState = SMS_SUCCESS;
                }
            } else {
                smsState = SMS_FAIL;
            }
            //发送成功
            if (smsState == SMS_SUCCESS) {
                if (SmsID == 0 || SmsID == 1) {
                    CheckersMidlet.main.boardScreen.menu.smsCounts[0] = 1;
                } else if (SmsID == 2) {
                    CheckersMidlet.main.boardScreen.menu.smsCounts[1] = 1;
                } else if (SmsID == 3||SmsID == 4) {
                    CheckersMidlet.main.boardScreen.menu.smsCounts[3] = 1;
                }
                CheckersMidlet.main.boardScreen.menu.saveSettings();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startApp() throws javax.microedition.midlet.MIDletStateChangeException {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws javax.microedition.midlet.MIDletStateChangeException {
    }
    public static int scrollIndex = -3;

    /**
     * 绘制向左滚动的提示文字，滚出屏幕后从y2处重新开始
     */
    public static void showScrollText(Graphics g, int y1, int y2) {
        String text = "过关后可查看QQ游戏积分，并免费上传最高积分！";

        int xx = scrollIndex;

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);

        if (xx + font.stringWidth(text) < 0) {
            scrollIndex = y2;
        }
        g.setColor(0xffffff);
        g.drawString(text, xx, y1 - font.getHeight(), 0);

        scrollIndex -= 3;
    }

    public static void resetData() {

        System.out.println("reset begin:" + NUM_NITRO_BOOST + "," + NUM_FIX_IT + "," + NUM_SOLID);
        NUM_NITRO_BOOST = 1;
        NUM_FIX_IT = 1;
        NUM_SOLID = 1;
        System.out.println("reset end:" + NUM_NITRO_BOOST + "," + NUM_FIX_IT + "," + NUM_SOLID);
    }
}
